/*
 * Pairs the viewer's own ranking entry with the full ranking list; the list is an untyped
 * BaseList, so its element type is not fixed here.
 */
package com.garlario.yywl.bean.exam;

import com.garlario.yywl.bean.BaseList;
import com.garlario.yywl.bean.BaseModel;

public class ExamRank extends BaseModel{
    private ExamRankItem ownRank;
    private BaseList totalRankList;

    public ExamRankItem getOwnRank() {
        return ownRank;
    }

    public void setOwnRank(ExamRankItem ownRank) {
        this.ownRank = ownRank;
    }

    public BaseList getTotalRankList() {
        return totalRankList;
    }

    public void setTotalRankList(BaseList totalRankList) {
        this.totalRankList = totalRankList;
    }
}
