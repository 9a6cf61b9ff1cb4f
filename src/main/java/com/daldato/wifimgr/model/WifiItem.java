/*
 * Represents one Wi-Fi network built from a scan result, a saved configuration, the current
 * connection or a copy, then enriched by the replace* methods with server, scan, password and
 * check data. Identity is the ssid plus safeLevel pair, so entries with different bssids are
 * equal. Predicates such as hasPassword, isSaved and isNeedNotPasswd feed canConnectExceptOperator
 * and the tiers of compareTo, which orders a list for display. getSafeClass queries TestSafelModel
 * rows through ActiveAndroid. Only part of the fields cross a Parcel.
 */
package com.daldato.wifimgr.model;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.daldato.wifimgr.connector.WifiConnectorManager;

import dxoptimizer.LogUtils;
import dxoptimizer.SpeedUtils;
import dxoptimizer.WifiUtils;

public class WifiItem implements Parcelable, Comparable<WifiItem> {

    private static final String TAG = WifiItem.class.getSimpleName();

    /*
     * wifi的加密类型
     */
    public static final int TYPE_UNKNOWN = 0;
    /**
     * Values compared with safeLevel, which the constructors fill from WifiUtils.getSafeLevel.
     */
    public static final int TYPE_NO_PASSWD = 2;
    public static final int TYPE_WEP = 4;
    public static final int TYPE_WPA = 6;
    public static final int TYPE_EAP = 8; // 企业版加密

    /**
     * Values returned by getSafeClass.
     */
    public static final int SAFE_UNKNOWN = 0;
    public static final int SAFE_LOW = 1;
    public static final int SAFE_MIDDLE = 2;
    public static final int SAFE_HIGH = 3;

    /**
     * Sentinel meaning "no signal reading yet". sigStrength starts here, and hasSigStrength is
     * true only for readings above it.
     */
    private static final int MIN_SIG_STRENGTH = -999;

    private static final int SIG_STRENGTH_40 = -82;
    /**
     * -66 dBm is the threshold used by hasGoodStrength. A reading of exactly -66 counts as good,
     * and -67 does not.
     */
    private static final int SIG_STRENGTH_3 = -66;
    private static final int SIG_STRENGTH_2 = -75;

    private static final int MAX_NOTIFY_TIME = 3;

    /**
     * 2*24*60*60*1000 = 172,800,000 ms, which is two days. The L suffix makes the final multiply
     * long; the four-day value is 345,600,000.
     */
    private static final long SHORT_NOTIFY_INTERVAL = 2 * 24 * 60 * 60 * 1000L;
    private static final long LONG_NOTIFY_INTERVAL = 4 * 24 * 60 * 60 * 1000L;

    public String ssid; //wifi ssid
    public String bssid; //wifi bssid;
    public int safeLevel; //wifi 加密类型
    public int testSafeResult;
    public int redirectType; //wifi 网络认证形式
    public String redirectUrl; //wifi网络认证链接
    public String identify;
    public String password;
    public int passwordGetWay;
    public int shareType;
    /**
     * -1 means no speed is known. replaceServerInfo adopts the server speed only while this is
     * negative. isInternetUnavailable needs exactly 0 here.
     */
    public long speed = -1;
    public int speedGetWay;
    public int dns1;
    public int dns2;
    public int frequency;
    public long timeLastAccessed;
    public long numAccessed;
    public long timeLastQuery;
    public int poiType;
    public int sigStrength = MIN_SIG_STRENGTH;
    /**
     * Higher values sort earlier in compareQuality. -1 is the unset default, and items read from a
     * Parcel keep it.
     */
    public int quality = -1;
    public boolean isConnected;
    public boolean isSaved;
    public String publicName;
    public boolean isSeller;
    public boolean hasAd;
    public long lastNotifyTime; // 上次通知时间
    public String mSellerIconUrl;
    public String mSellerName;
    public long mRedirectTime;
    public int mAuthType;
    public boolean isRedirectLogin;
    public int taskVersion = -1;
    public String taskUrlList;
    public String wifiLocatingPassword;  // wifi定位结果返回的密码
    public int connOk;
    public WifiItem() {
    }

    /**
     * Takes identity, signal and frequency from the scan. safeLevel is parsed from the
     * capabilities string. isSaved stays false.
     */
    public WifiItem(ScanResult result) {
        this.bssid = result.BSSID;
        this.ssid = WifiUtils.removeQuotes(result.SSID);
        this.sigStrength = result.level;
        this.safeLevel = WifiUtils.getSafeLevel(result.capabilities);
        this.frequency = result.frequency;
    }

    /**
     * safeLevel is assigned before setIsSaved because setIsSaved reads it. A networkId of -1 or
     * lower means not saved. No signal is read here, so sigStrength stays at MIN_SIG_STRENGTH.
     */
    public WifiItem(WifiConfiguration configuration) {
        this.ssid = WifiUtils.removeQuotes(configuration.SSID);
        this.bssid = configuration.BSSID;
        this.safeLevel = WifiUtils.getSafeLevel(configuration);
        this.setIsSaved(configuration.networkId > -1);
    }

    /**
     * The configuration lookup can return null, which is why networkId is read only after a null
     * check. safeLevel is again computed before setIsSaved.
     */
    public WifiItem(WifiInfo info, Context context) {
        this.ssid = WifiUtils.removeQuotes(info.getSSID());
        this.bssid = info.getBSSID();
        this.sigStrength = info.getRssi();
        this.isConnected = WifiUtils.getInstance(context).isConnectedTo(ssid);
        WifiConfiguration configuration = WifiUtils.getInstance(context).getConfiguredNetwork(info.getNetworkId());
        this.safeLevel = WifiUtils.getSafeLevel(configuration);
        this.setIsSaved(configuration != null && configuration.networkId > -1);
    }


    /**
     * Copies all 36 instance fields one by one. A field added to the class must be added here too,
     * or copies will carry its default.
     */
    public WifiItem(WifiItem prototype) {
        ssid = prototype.ssid;
        bssid = prototype.bssid;
        safeLevel = prototype.safeLevel;
        testSafeResult = prototype.testSafeResult;
        redirectType = prototype.redirectType;
        redirectUrl = prototype.redirectUrl;
        identify = prototype.identify;
        password = prototype.password;
        passwordGetWay = prototype.passwordGetWay;
        shareType = prototype.shareType;
        speed = prototype.speed;
        speedGetWay = prototype.speedGetWay;
        dns1 = prototype.dns1;
        dns2 = prototype.dns2;
        frequency = prototype.frequency;
        timeLastAccessed = prototype.timeLastAccessed;
        numAccessed = prototype.numAccessed;
        timeLastQuery = prototype.timeLastQuery;
        poiType = prototype.poiType;
        sigStrength = prototype.sigStrength;
        isConnected = prototype.isConnected;
        isSaved = prototype.isSaved;
        publicName = prototype.publicName;
        isSeller = prototype.isSeller;
        hasAd = prototype.hasAd;
        lastNotifyTime = prototype.lastNotifyTime;
        mSellerIconUrl = prototype.mSellerIconUrl;
        mSellerName = prototype.mSellerName;
        mRedirectTime = prototype.mRedirectTime;
        mAuthType = prototype.mAuthType;
        isRedirectLogin = prototype.isRedirectLogin;
        taskVersion = prototype.taskVersion;
        taskUrlList = prototype.taskUrlList;
        wifiLocatingPassword = prototype.wifiLocatingPassword;
        connOk = prototype.connOk;
        quality = prototype.quality;
    }

    /**
     * Merges server data into this entry and skips a self-merge. Seller, ad, auth type, locating
     * password and quality are always overwritten, even with null or 0. Speed is taken only when
     * none is known, and redirectType only when the server's value is nonzero.
     */
    public void replaceServerInfo(WifiItem other) {
        // A mismatch on ssid or safeLevel is only logged. The merge still goes ahead.
        if (!this.equals(other))
            LogUtils.log(TAG, this.ssid + " : " + other.ssid);
        if (this != other) {
            // The local password is kept only when it is non-empty and passwordGetWay is 1.
            // Example: "abc" with way 1 stays, while "abc" with way 2, or no password, is replaced
            // by the other's password and way.
            if (!hasPassword() || this.passwordGetWay != 1) {
                this.password = other.password;
                this.passwordGetWay = other.passwordGetWay;
            }
            this.isSeller = other.isSeller;
            this.hasAd = other.hasAd;
            this.mSellerName = other.mSellerName;
            this.mSellerIconUrl = other.mSellerIconUrl;
            if (speed < 0) {
                this.speed = other.speed;
                this.speedGetWay = other.speedGetWay;
            }
            this.mAuthType = other.mAuthType;
            if (other.redirectType != 0) {
                this.redirectType = other.redirectType;
            }
            this.wifiLocatingPassword = other.wifiLocatingPassword;
            this.quality = other.quality;
        }
    }

    public boolean isSaved() {
        return isSaved;
    }

    /**
     * 开放wifi不会被标记为已保存
     */
    public void setIsSaved(boolean saved) {
        // safeLevel must be set before this is called.
        if (saved && this.safeLevel != TYPE_NO_PASSWD) {
            isSaved = true;
        } else {
            isSaved = false;
        }
    }

    /**
     * 用扫描结果来更新一些信息
     */
    public void replaceScanInfo(WifiItem other) {
        if (this != other) {
            bssid = other.bssid;
            sigStrength = other.sigStrength;
            frequency = other.frequency;
        }
    }

    /**
     * 用密码信息更新初始化信息
     */
    public void replacePasswordInfo(WifiItem other) {
        if (this != other) {
            passwordGetWay = other.passwordGetWay;
            password = other.password;
            shareType = other.shareType;
            wifiLocatingPassword = other.wifiLocatingPassword;
        }
    }

    /**
     * 用测速信息初始化
     */
    public void replaceCheckInfo(WifiItem other) {
        if (this != other) {
            speed = other.speed;
            speedGetWay = other.speedGetWay;
            redirectType = other.redirectType;
            redirectUrl = other.redirectUrl;
            isRedirectLogin = other.isRedirectLogin;
            dns1 = other.dns1;
            dns2 = other.dns2;
        }
    }

    public boolean hasPassword() {
        return !TextUtils.isEmpty(password);
    }

    /**
     * 是否已经扫描过了
     */
    public boolean hasSigStrength() {
        return sigStrength > MIN_SIG_STRENGTH;
    }

    /**
     * wifi信号是否达到了可以连接的强度,现在定义为大于3格信号
     */
    public boolean hasGoodStrength() {
        return sigStrength >= SIG_STRENGTH_3;
    }

    /**
     * 网络可用,并且信号大于3格信号
     */
    public boolean hasGoodStrengthAndNetAvailable() {
        // Example: sigStrength -60 with redirectType -1 and speed 0 gives false. Any speed other
        // than 0, including the default -1, keeps the internet counted as available.
        return hasGoodStrength() && !isInternetUnavailable();
    }

    @Override
    public String toString() {
        return "WifiItem{" +
                "ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", safeLevel=" + safeLevel +
                ", redirectType=" + redirectType +
                ", password='" + password + '\'' +
                ", speed=" + speed +
                ", timeLastAccessed=" + timeLastAccessed +
                ", numAccessed=" + numAccessed +
                ", timeLastQuery=" + timeLastQuery +
                ", sigStrength=" + sigStrength +
                ", quality=" + quality +
                ", isSeller=" + isSeller +
                ", mSellerName='" + mSellerName + '\'' +
                ", hasAd=" + hasAd +
                '}';
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal items hash alike. A null ssid contributes
        // 0; with TYPE_WPA the hash is 6.
        return (ssid == null ? 0 : ssid.hashCode()) * 31 + safeLevel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        // Exact class comparison, so an instance of a subclass is never equal to a plain WifiItem.
        if (getClass() != o.getClass())
            return false;
        WifiItem other = (WifiItem) o;
        if (safeLevel != other.safeLevel) {
            return false;
        }

        if (ssid == null) {
            if (other.ssid != null)
                return false;
        } else if (!ssid.equals(other.ssid)) {
            return false;
        }
        return true;
    }

    public int getPoiType() {
        // 0 is treated as unset and reported as 3.
        return poiType != 0 ? poiType : 3;
    }

    /**
     * Sort order: a connected entry, then connectable, then good signal with working internet,
     * then saved, then operator hotspots (WifiConnectorManager.isOperatorWifi), then with a
     * password, then open. Each tie
     * falls back to quality and then signal.
     */
    @Override
    public int compareTo(WifiItem other) {
        // Returns -1 whenever this entry is connected, without looking at the other.
        if (this.isConnected) {
            return -1;
        } else if (other.isConnected) {
            return 1;
        }

        /**
         * 不能连接的wifi排在可连接的后面,都不能连接时按信号排序
         */
        if (!canConnectExceptOperator() && !other.canConnectExceptOperator()) {
            return compareSigStrength(other);
        } else if (canConnectExceptOperator() && !other.canConnectExceptOperator()) {
            return -1;
        } else if (!canConnectExceptOperator() && other.canConnectExceptOperator()) {
            return 1;
        }

        /**
         * 可连接的wifi中,信号好且网络可用的排在前面
         */
        if (!this.hasGoodStrengthAndNetAvailable() && !other.hasGoodStrengthAndNetAvailable()) {
            return compareSigStrength(other);
        } else if (this.hasGoodStrengthAndNetAvailable() && !other.hasGoodStrengthAndNetAvailable()) {
            return -1;
        } else if (!this.hasGoodStrengthAndNetAvailable() && other.hasGoodStrengthAndNetAvailable()) {
            return 1;
        }

        // 1.连接过的wifi放到最前面

        if (this.isSaved && !other.isSaved) {
            return -1;
        } else if (!this.isSaved && other.isSaved) {
            return 1;
        } else if (this.isSaved && other.isSaved) {
            return compareQuality(other);
        } else {
            // 2. 运营商热点 (WifiConnectorManager.isOperatorWifi) 放到前面

            boolean aInWhite = WifiConnectorManager.isOperatorWifi(this.ssid, this.safeLevel);
            boolean bInWhite = WifiConnectorManager.isOperatorWifi(other.ssid, other.safeLevel);
            if (aInWhite && !bInWhite) {
                return -1;
            } else if (!aInWhite && bInWhite) {
                return 1;
            } else if (aInWhite && bInWhite) {
                return compareQuality(other);
            }

            // 3. 有密码的排在无密码前面.

            if (this.hasPassword() && !other.hasPassword()) {
                return -1;
            } else if (!this.hasPassword() && other.hasPassword()) {
                return 1;
            } else if (this.hasPassword() && other.hasPassword()) {
                return compareQuality(other);
            }

            // 4. 加密的wifi排在非加密的后面

            if (this.safeLevel == TYPE_NO_PASSWD && other.safeLevel != TYPE_NO_PASSWD) {
                return -1;
            } else if (this.safeLevel != TYPE_NO_PASSWD && other.safeLevel == TYPE_NO_PASSWD) {
                return 1;
            } else {
                return compareQuality(other);
            }
        }
    }

    /**
     * Higher quality first, then stronger signal. Returns 0 only when both quality and sigStrength
     * tie.
     */
    protected int compareQuality(WifiItem other) {
        return this.quality > other.quality ? -1 : this.quality < other.quality ? 1
                : compareSigStrength(other);
    }

    /**
     * A less negative RSSI is stronger, so -50 sorts before -70.
     */
    protected int compareSigStrength(WifiItem wifi) {
        return this.sigStrength > wifi.sigStrength ? -1 : this.sigStrength < wifi.sigStrength ? 1
                : 0;
    }


    /**
     * 网络是否不可用
     */
    public boolean isInternetUnavailable() {
        // Both conditions are required. redirectType -1 with speed 120 counts as available, as
        // does the unmeasured default speed of -1.
        return redirectType == -1 && speed == 0L;
    }

    /**
     * 是否需要认证登录但尚未登录
     */
    public boolean isRedirectNotlogin() {
        return redirectType == 1 && !isRedirectLogin;
    }

    /**
     * 开放wifi是否无需密码即可连接
     */
    public boolean isNeedNotPasswd() {
        // An open operator hotspot is excluded, so it does not count as password-free here.
        return this.safeLevel == TYPE_NO_PASSWD
                && !WifiConnectorManager.isOperatorWifi(this.ssid, this.safeLevel);
    }


    /**
     * 是否可以连接(不考虑运营商wifi)
     */
    public boolean canConnectExceptOperator() {
        // 如果是保存过的wifi则可连接
        return (this.hasPassword() && this.safeLevel != TYPE_EAP && this.safeLevel != TYPE_NO_PASSWD) || this.isSaved() || this.isNeedNotPasswd();
    }

    /**
     * Looser than canConnectExceptOperator: any non-empty password, any saved entry or any open
     * network counts, operator hotspots and EAP included.
     */
    public boolean canConnect() {
        return this.hasPassword() || this.isSaved() || this.safeLevel == TYPE_NO_PASSWD;
    }

    /**
     * EAP needs input unless it is saved, even when a password is stored. Other types need input
     * only when canConnect is false. Example: unsaved WPA without a password gives true, and open
     * gives false.
     */
    public boolean needInputPassword() {
        return (this.safeLevel == TYPE_EAP && !this.isSaved()) || (this.safeLevel != TYPE_EAP && !this.canConnect());
    }

    public String getFormatSpeed() {
        return SpeedUtils.formatSpeed(this.speed).toString();
    }

    /**
     * Matches on the same ssid and safeLevel pair as equals, after stripping quotes from the
     * configuration SSID. this.ssid must be non-null, since equals is called on it.
     */
    public boolean equalsWifiConfiguration(WifiConfiguration configuration) {
        String ssid = WifiUtils.removeQuotes(configuration.SSID);
        int safeLevel = WifiUtils.getSafeLevel(configuration);
        return this.ssid.equals(ssid) && this.safeLevel == safeLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 16 values in a fixed order, with booleans as 1 or 0. Fields left out, such as
     * quality, redirectUrl and frequency, come back at their defaults, for example quality -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(bssid);
        dest.writeInt(safeLevel);
        dest.writeInt(testSafeResult);
        dest.writeString(password);
        dest.writeInt(passwordGetWay);
        dest.writeInt(sigStrength);
        dest.writeInt(isSaved ? 1 : 0);
        dest.writeInt(shareType);
        dest.writeInt(connOk);
        dest.writeLong(speed);
        dest.writeInt(redirectType);
        dest.writeInt(speedGetWay);
        dest.writeInt(isRedirectLogin ? 1 : 0);
        dest.writeInt(isSeller ? 1 : 0);
        dest.writeInt(hasAd ? 1 : 0);
    }

    /**
     * Reads every value in the exact order writeToParcel wrote it, so a change on one side must be
     * mirrored on the other. isSaved is assigned directly, bypassing the open-network rule in
     * setIsSaved.
     */
    public static final Parcelable.Creator<WifiItem> CREATOR = new Creator<WifiItem>() {
        @Override
        public WifiItem createFromParcel(Parcel source) {
            WifiItem item = new WifiItem();
            item.ssid = source.readString();
            item.bssid = source.readString();
            item.safeLevel = source.readInt();
            item.testSafeResult = source.readInt();
            item.password = source.readString();
            item.passwordGetWay = source.readInt();
            item.sigStrength = source.readInt();
            item.isSaved = source.readInt() != 0;
            item.shareType = source.readInt();
            item.connOk = source.readInt();
            item.speed = source.readLong();
            item.redirectType = source.readInt();
            item.speedGetWay = source.readInt();
            item.isRedirectLogin = source.readInt() != 0;
            item.isSeller = source.readInt() != 0;
            item.hasAd = source.readInt() != 0;
            return item;
        }

        @Override
        public WifiItem[] newArray(int size) {
            return new WifiItem[size];
        }
    };

    /**
     * The checks run in order. A saved entry gives 0 even if it has a server password. A secured
     * network whose password came from the user (way not 2 or 3) gives 3.
     */
    public int getConnectionType() {
        // 0 = saved, 1 = password from server, 2 = open, 3 = anything else.
        return this.isSaved() ? 0 :
                this.hasPassword() && this.isPwdFromServer() ? 1 :
                        this.safeLevel != TYPE_NO_PASSWD ? 3 : 2;
    }

    /**
     * 是否使用wifi 定位返回的密码
     */
    public boolean isUsingLocatingPwd(){
        // 3 is one of the two codes that isPwdFromServer treats as coming from the server.
        return passwordGetWay ==3;
    }

    /**
     * 密码是否来自于服务器
     */
    public boolean isPwdFromServer() {
        return this.passwordGetWay == 3 || this.passwordGetWay ==2;
    }

    /**
     * True only for a network that canConnect rejects and whose safeLevel is WEP or WPA. EAP, open
     * and unknown types give false.
     */
    public boolean canCrack() {
        return !this.canConnect() ?
                (this.safeLevel == TYPE_WEP || this.safeLevel == TYPE_WPA)
                : false;
    }

    public int getSafeClass() {
        // Runs a database lookup on every call. A stored test result wins: 0 gives SAFE_HIGH, -1
        // gives SAFE_MIDDLE, anything else gives SAFE_LOW. Without a row, EAP or WPA,
        // redirectType 1, or an operator hotspot (WifiConnectorManager.isOperatorWifi) gives
        // SAFE_HIGH, WEP gives
        // SAFE_MIDDLE, and everything else gives SAFE_LOW.
        TestSafelModel tsm = new Select().from(TestSafelModel.class).where("ssid=? and safe_level=?", ssid, safeLevel).executeSingle();
        // Example: with no stored row, a WEP network with redirectType 1 gives SAFE_HIGH, because
        // the redirect test comes before the WEP test.
        return tsm != null ?
                        tsm.testSafeLevel == 0 ?
                                SAFE_HIGH :
                                tsm.testSafeLevel == -1 ?
                                        SAFE_MIDDLE :
                                        SAFE_LOW :
                        safeLevel == TYPE_EAP || safeLevel == TYPE_WPA || redirectType == 1 || WifiConnectorManager.isOperatorWifi(ssid, safeLevel) ?
                                SAFE_HIGH :
                                this.safeLevel == TYPE_WEP ?
                                        SAFE_MIDDLE : SAFE_LOW;
    }
}
