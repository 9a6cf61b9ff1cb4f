/*
 * Holds one record decoded by Gson, in which the get_or_consume flag picks which of two code
 * fields describes it. A flag of 0 reads getType and a flag of 1 reads consumeType, and
 * getTypeString maps that code to a fixed label. Any unmatched code, or any other flag value,
 * gives an empty string rather than null.
 */
package com.daldato.wifimgr.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WealthDetailItemModel extends Model implements Serializable {
    /**
     * Codes matched against getType only when getOrConsume is 0. Each value from 101 to 107 has
     * its own label, and any other value gives an empty string.
     */
    private static final int  GET_TYPE_FIRST_LOGIN     = 101;
    private static final int  GET_TYPE_SHARE           = 102;
    private static final int  GET_TYPE_SHARE_LINK      = 103;
    private static final int  GET_TYPE_INVITE          = 104;
    private static final int  GET_TYPE_PERFECT_INFO    = 105;
    private static final int  GET_TYPE_BIND_PHONE      = 106;

    private static final int  GET_TYPE_SIGNIN          = 107;

    /**
     * Codes matched against consumeType only when getOrConsume is 1.
     */
    private static final int  CONSUME_TYPE_REAL        = 1;
    private static final int  CONSUME_TYPE_QUOTA       = 2;
    private static final int  CONSUME_TYPE_TICKET      = 3;

    @SerializedName("number")
    public int number;

    @SerializedName("get_result")
    public int getResult;

    @SerializedName("consume_result")
    public int consumeResult;

    @SerializedName("get_or_consume")
    public int getOrConsume;

    @SerializedName("get_type")
    public int getType;

    @SerializedName("consume_type")
    public int consumeType;

    /**
     * Only 0 counts as a get. 1 and every other value return false, while getTypeString gives
     * labels only for 0 and 1.
     */
    public boolean isGet() {
        return getOrConsume == 0;
    }

    /**
     * Example: flag 0 with getType 107 takes the 107 branch, and flag 1 with consumeType 2 takes
     * the quota branch. Flag 2, or flag 0 with getType 108, falls through to an empty string.
     */
    public String getTypeString() {
        if (getOrConsume == 0) { //获取
            switch(getType) {
            case GET_TYPE_BIND_PHONE:
                return "绑定手机";

            case GET_TYPE_FIRST_LOGIN:
                return "首次登录";

            case GET_TYPE_INVITE:
                return "邀请好友";

            case GET_TYPE_PERFECT_INFO:
                return "完善信息";

            case GET_TYPE_SHARE_LINK:
                return "用户成功连接到分享的wifi";

            case GET_TYPE_SHARE:
                return "分享WiFi";
            case GET_TYPE_SIGNIN:
                return "每日签到";

            default:
                return "";
            }
        } else if (getOrConsume == 1) { //扣除
            switch(consumeType) {
            case CONSUME_TYPE_TICKET:
                return "兑换代金券";

            case CONSUME_TYPE_QUOTA:
                return "兑换时长";

            case CONSUME_TYPE_REAL:
                return "兑换实物";

            default:
                return "";
            }
        }
        return "";
    }
}
