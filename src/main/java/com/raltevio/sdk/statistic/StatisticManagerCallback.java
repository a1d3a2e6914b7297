/*
 * Contract between the statistics uploader and the host app: the app implements onUpload to send
 * the bytes itself, then must report back through one of the two default methods, which decide
 * whether the stored records are deleted or kept.
 */
package com.raltevio.sdk.statistic;

import com.raltevio.sdk.utils.LogUtil;

/**
 * 统计数据上传回调：SDK 把打包好的数据交给 onUpload，由应用自己发送，
 * 发送结果再通过 uploadSuccess / uploadFailure 告诉 SDK。
 */
public interface StatisticManagerCallback {

    /**
     * 待上传的数据（序列化后的 XMessage.Message）
     *
     * @param data 数据
     */
    void onUpload(byte[] data);

    /**
     * 上传成功：删除时间戳不大于 time 的事件，并把这些设备信息标记为已上传
     *
     * @param time 服务端返回的最后一条数据的时间戳（秒）
     */
    default void uploadSuccess(int time) {
        LogUtil.d("StatisticManagerCallback", "uploadSuccess: time=" + time);
        StatisticUploadHandler.getInstance().deleteUploadedData(time);
    }

    /**
     * 上传失败：数据留在数据库中，下次定时上传时再发送
     */
    default void uploadFailure() {
        LogUtil.e("StatisticManagerCallback", "uploadFailure: data kept for the next upload");
    }
}
