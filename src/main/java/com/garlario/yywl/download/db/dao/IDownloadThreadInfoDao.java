package com.garlario.yywl.download.db.dao;

import com.garlario.yywl.download.db.entity.DownloadThreadInfo;

import java.util.List;

/**
 * Description: 数据库表download_thread_info的增删改查接口
 * <p>
 */

public interface IDownloadThreadInfoDao {

    /**
     * Description: 向数据库中插入一条记录
     *
     * @param threadInfo 一条记录的实体类
     */
    void insert(DownloadThreadInfo threadInfo);

    /**
     * Description: 根据文件id删除记录
     *
     * @param id 文件id
     */
    void deleteByFileId(long id);

    /**
     * Description: 更新某条记录对应的已完成大小
     *
     * @param threadId 唯一标识
     * @param finished 已完成大小
     */
    void updateFinished(long threadId, long finished);

    /**
     * Description: 根据文件id查找所有记录
     *
     * @param id 文件id
     * @return 所对应的记录的实体类集合
     */
    List<DownloadThreadInfo> findByFileId(long id);

    /**
     * Description: 根据唯一标识判断记录是否存在
     *
     * @param id 唯一标识
     * @return 记录是否存在
     */
    boolean isExists(String id);

    /**
     * Description: 查数据库中所有DownloadThreadInfo
     *
     * @return 所有DownloadThreadInfo的集合
     */
    List<DownloadThreadInfo> findAll();
}
