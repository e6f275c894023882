/*
 * Carries a snapshot of SDK traffic counters (bytes sent and received over mobile and over Wi-Fi,
 * plus the span they cover) and moves it between processes as an Android Parcelable. The Parcel
 * constructor and writeToParcel read and write the same five longs in the same order, so the two
 * must change together.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SDK 网络状况统计信息
 */
public class NetworkStatistic implements Parcelable {

    private long mobileTxBytes;//窄带发送
    private long mobileRxBytes;//窄带接收
    private long wifiTxBytes;//宽带发送
    private long wifiRxBytes;  // 宽带接收
    private long duration;//本统计从开始到结束的时间


    /**
     * Leaves every counter at 0 until the setters fill it in. The setters store values as given,
     * with no range checks, so negative values are kept.
     */
    public NetworkStatistic() {}

    /**
     * Reads duration first, then mobile tx, mobile rx, Wi-Fi tx and Wi-Fi rx. Reordering these
     * reads without matching writeToParcel would put each value into the wrong field.
     */
    protected NetworkStatistic(Parcel in) {
        duration = in.readLong();
        mobileTxBytes = in.readLong();
        mobileRxBytes = in.readLong();
        wifiTxBytes = in.readLong();
        wifiRxBytes = in.readLong();
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances from a Parcel and to
     * allocate typed arrays when reading arrays.
     */
    public static final Creator<NetworkStatistic> CREATOR = new Creator<NetworkStatistic>() {
        @Override
        public NetworkStatistic createFromParcel(Parcel in) {
            return new NetworkStatistic(in);
        }

        @Override
        public NetworkStatistic[] newArray(int size) {
            return new NetworkStatistic[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only long values are written and no file descriptors are involved.
        return 0;
    }

    /**
     *流量开始时间到停止时间的时间间隔
     */
    public long getDuration() {
        return duration;
    }

    /**
     * 上报时间内窄带接收数据量，单位字节
     */
    public long getMobileRxBytes() {
        return mobileRxBytes;
    }

    /**
     * 上报时间内窄带发送数据量，单位字节
     */
    public long getMobileTxBytes() {
        return mobileTxBytes;
    }

    /**
     * 上报时间内宽带接收数据量，单位字节
     */
    public long getWifiRxBytes() {
        return wifiRxBytes;
    }


    /**
     * 上报时间内宽带发送数据量，单位字节
     */
    public long getWifiTxBytes() {
        return wifiTxBytes;
    }

    /**
     * @param duration 网络流量记录持续时间
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * @param mobileRxBytes 期间手机窄带网络接收数据
     */
    public void setMobileRxBytes(long mobileRxBytes) {
        this.mobileRxBytes = mobileRxBytes;
    }

    /**
     * @param mobileTxBytes 期间手机窄带网络发送数据
     */
    public void setMobileTxBytes(long mobileTxBytes) {
        this.mobileTxBytes = mobileTxBytes;
    }

    /**
     * @param wifiRxBytes 期间手机宽带网络接收数据
     */
    public void setWifiRxBytes(long wifiRxBytes) {
        this.wifiRxBytes = wifiRxBytes;
    }

    /**
     * @param wifiTxBytes 期间手机宽带网络发送数据
     */
    public void setWifiTxBytes(long wifiTxBytes) {
        this.wifiTxBytes = wifiTxBytes;
    }

    @Override
    public String toString() {
        return "NetworkStatistic{" +
                "duration=" + duration +
                ", mobileTxBytes=" + mobileTxBytes +
                ", mobileRxBytes=" + mobileRxBytes +
                ", wifiTxBytes=" + wifiTxBytes +
                ", wifiRxBytes=" + wifiRxBytes +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the five longs in the exact order the Parcel constructor reads them back.
        dest.writeLong(duration);
        dest.writeLong(mobileTxBytes);
        dest.writeLong(mobileRxBytes);
        dest.writeLong(wifiTxBytes);
        dest.writeLong(wifiRxBytes);
    }
}
