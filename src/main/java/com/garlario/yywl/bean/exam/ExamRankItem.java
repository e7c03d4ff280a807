package com.garlario.yywl.bean.exam;

import com.garlario.yywl.bean.BaseModel;

/**
 * One entry of an exam ranking, named only as a field type (ExamRank.ownRank, ExamBean.examOwnRank).
 */
public class ExamRankItem extends BaseModel {
}
