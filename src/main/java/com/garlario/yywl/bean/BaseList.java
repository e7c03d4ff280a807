package com.garlario.yywl.bean;

/**
 * A list of results, named only as a field type (ExamRank.totalRankList).
 */
public class BaseList extends BaseModel {
}
