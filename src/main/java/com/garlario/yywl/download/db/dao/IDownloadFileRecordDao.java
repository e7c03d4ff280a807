package com.garlario.yywl.download.db.dao;

import com.garlario.yywl.download.db.entity.DownloadFileRecord;

import java.util.List;

/**
 * Description: 对文件下载记录数据库表的操作接口（增删改查）
 * <p>
 */

public interface IDownloadFileRecordDao {

    /**
     * Description: 根据id查找一条记录
     *
     * @param id 唯一标识
     * @return 一条记录对应的实体
     */
    DownloadFileRecord findOne(long id);

    /**
     * Description: 查数据库中所有DownloadFileRecord
     *
     * @return 所有DownloadFileRecord的集合
     */
    List<DownloadFileRecord> findAll();

    /**
     * Description: 向数据库中插入一条记录
     *
     * @param fileRecord DownloadFileRecord对象
     */
    void insert(DownloadFileRecord fileRecord);

    /**
     * @param tag       类型
     * @param orderBy   排序字段
     * @param orderType 排序方式（升序/降序）
     * @return 所有符合要求的记录集合
     */
    List<DownloadFileRecord> findByTypeOrderBy(String tag, String orderBy, String orderType);

    /**
     * Description: 根据id更新状态
     *
     * @param id        唯一标识
     * @param newStatus 新的状态
     */
    void updateStatus(long id, String newStatus);

    /**
     * Description: 根据id更新累计的时间
     *
     * @param id      唯一标识
     * @param isPause 是否暂停
     */
    void updateAccumulateTime(long id, boolean isPause);

    /**
     * Description: 根据id删除一条记录
     *
     * @param id 唯一标识
     */
    void delete(long id);

    /**
     * Description: 查找本地所有与给定的本地地址前缀相同的记录
     *
     * @param localPath 本地地址前缀
     * @return 符合要求的记录集合
     */
    List<DownloadFileRecord> findByLocalPathLike(String localPath);

    /**
     * @param tag    下载类型
     * @param status 下载状态
     * @return 所有符合要求的记录集合
     */
    List<DownloadFileRecord> findByTagAndStatusOrderByCreateTimeAsc(String tag, String status);

    /**
     * Returns rows with the given tag whose status is not equal to status. Results are ordered by
     * create_time, oldest first.
     */
    List<DownloadFileRecord> findByTagAndStatusNotOrderByCreateTimeAsc(String tag, String status);

    /**
     * @param id      文件id
     * @param status1 文件状态1
     * @param status2 文件状态2
     * @return 满足条件的数目，成功时为1，失败时为0
     */
    long countByIdAndStatusOrStatus(long id, String status1, String status2);


    /**
     * Description: 下载暂停时更新状态为暂停状态
     *
     * @param id 唯一标识
     */
    void updateOnPause(long id);

    /**
     * Description: 更新已完成文件状态为finished
     *
     * @param id 要更新的文件id
     */
    void updateOnFinished(long id);

    /**
     * Description: 开始下载时更新状态为正在下载状态，同时更新最近一次下载时间
     *
     * @param id 唯一标识
     */
    void updateOnDownload(long id);

    /**
     * @param id 要更新的文件id
     * @param increment 增加的完成数量
     */
    void updateFinished(long id, long increment);

    /**
     * 查找指定URL的所有文件记录
     *
     * @param sourceUrl 文件下载来源
     * @return 所有符合条件的DownloadFileRecord
     */
    List<DownloadFileRecord> findByUrl(String sourceUrl);

    /**
     * Description: 将所有正在下载的文件全都暂停
     */
    void pauseAllDownloadingFile();
}
