/*
 * Drives the main screen's header: a Wi-Fi name line, a status line whose text also selects icons,
 * colours, text size, speed display and the wave animation, a corner ad, and a bubble that
 * forwards clicks. Callers push state through setSSID and setStatus/updateStatus. updateStatus
 * compares the incoming text with localized string resources to pick a branch, may swap in a
 * different message, stores it in statusText and then rebuilds the title bar text. Bubble clicks
 * are routed by the status text currently shown, so those strings are state shared between display
 * and click handling. The owner wires in the title bar and bubble listener through setters, and
 * until setTitleBar is called title updates do nothing.
 */
package com.daldato.wifimgr.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.wifikey.R;
import com.daldato.optimizer.ui.DxTitleBar;
import com.daldato.wifimgr.activity.FragWebViewActivity;
import com.daldato.wifimgr.connector.WifiConnectorManager;
import com.daldato.wifimgr.model.AdModel;
import com.daldato.wifimgr.model.WifiItem;

import dxoptimizer.DisplayUtils;
import dxoptimizer.HideConnectedTask;
import dxoptimizer.HomeAdShowListener;
import dxoptimizer.IntentLauncher;
import dxoptimizer.LogUtils;
import dxoptimizer.OnSpeedUpdateListener;
import dxoptimizer.OnTitleStateChangeListener;
import dxoptimizer.OnWifiStateBubbleClickListener;
import dxoptimizer.SpeedUpdateRunnable;
import dxoptimizer.WifiStateManager;

public class MainLayoutHeader extends FrameLayout implements View.OnClickListener, OnSpeedUpdateListener, OnTitleStateChangeListener {

    private final String logTag = "WifiStateBubble";

    private int headerHeight;
    private int bubbleSize;
    private int screenWidth;
    private TextView ssidView;
    private TextView statusView;
    private ImageView statusIconView;
    private ImageView adView;
    private WaveView waveView;
    private WifiBubbleInfoView bubbleInfoView;

    private ImageView connectedIconView;

    private String ssid;
    private String statusText;
    private Context context;
    private Resources resources;

    private OnWifiStateBubbleClickListener bubbleListener;

    private int statusTextSize;

    private int statusTextSizeBig;

    private int warnColor;
    private int whiteColor;

    private View contentView;
    private DxTitleBar titleBar;
    private boolean adVisible = true;
    /**
     * Starts at 1 until onTitleStateChanged reports otherwise. Only state 0 makes updateTitle
     * build text from the Wi-Fi name and status; any other value shows the app name.
     */
    private int titleState = 1;

    private View speedWrapper;
    private TextView speedView;

    /**
     * Compared with ssid when a working connection is shown, and a mismatch schedules the delayed
     * task. The not-connected branches reset it to null, and being public it may also be written
     * by the owner.
     */
    public String connectedSsid;

    private final HideConnectedTask hideConnectedTask;

    private AdModel.AdShowListener adShowListener = new HomeAdShowListener(this);

    public MainLayoutHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        screenWidth = DisplayUtils.getScreenWidth(context);
        // The cast truncates before doubling, so a 1080 px wide screen gives 1080/√8 ≈ 381.8 → 381
        // → 762 px, and headerHeight below is 540 px.
        bubbleSize = ((int) (screenWidth / Math.sqrt(8))) * 2;
        headerHeight = screenWidth / 2;
        resources = context.getResources();

        // Inflating with this as parent but without attaching gives the root FrameLayout layout
        // params, which the cast below relies on; it is attached once by addView.
        View v = LayoutInflater.from(context).inflate(
                R.layout.views_main_layout_header, this, false);
        contentView = v;
        ssidView = v.findViewById(R.id.wifimgr_main_layout_connected_ssid);
        statusView = v.findViewById(R.id.wifi_connected_status);
        statusIconView = v.findViewById(R.id.wifi_connected_status_icon);
        connectedIconView = v.findViewById(R.id.connected_icon);
        speedWrapper = v.findViewById(R.id.wifi_speed_wrapper);
        speedView = v.findViewById(R.id.wifi_speed);
        bubbleInfoView = v.findViewById(R.id.wifi_state_bubble_info);
        waveView = v.findViewById(R.id.main_layout_header_wave_view);
        adView = v.findViewById(R.id.main_layout_header_ad);
        adView.setOnClickListener(this);
        addView(v);
        bubbleInfoView.setOnClickListener(this);

        // The normal size is restored at the start of every updateStatus call, and the big size is
        // applied only by the branches that set it afterwards.
        statusTextSize = resources
                .getDimensionPixelSize(R.dimen.main_layout_header_status_text);
        statusTextSizeBig = resources
                .getDimensionPixelSize(R.dimen.main_layout_header_status_text_big);

        warnColor = resources.getColor(R.color.connect_status_warn);
        whiteColor = resources.getColor(R.color.common_white);

        // Fixes the content height to half the screen width; setLayoutParams re-applies the
        // changed params to the view that was already added.
        FrameLayout.LayoutParams params = (LayoutParams) v.getLayoutParams();
        params.height = headerHeight;
        contentView.setLayoutParams(params);

        // Places the bubble info box against the right edge, straddling the bottom of the header.
        // With bubbleSize 762 on a 1080 px screen it is 508 × 304 px, with left margin 572, top
        // margin 540 − 381 + 76 = 235 and 127 px of left padding.
        params = new LayoutParams(bubbleSize * 2 / 3, bubbleSize * 2 / 5);
        params.leftMargin = screenWidth - bubbleSize * 2 / 3;
        params.topMargin = headerHeight - bubbleSize / 2 + bubbleSize / 10;
        bubbleInfoView.setLayoutParams(params);
        bubbleInfoView.setPadding(bubbleSize / 6, 0, 0, 0);

        hideConnectedTask = new HideConnectedTask(this);
    }

    /**
     * Records whether the name differs from the previous one before overwriting it, and
     * TextUtils.equals treats two nulls as equal. An empty or null name hides the name line rather
     * than showing blank text, and the title is rebuilt either way.
     */
    public void setSSID(String ssid) {
        LogUtils.log(logTag, "ssid:" + ssid);
        ssidChanged = !TextUtils.equals(this.ssid, ssid);
        this.ssid = ssid;
        if (TextUtils.isEmpty(ssid)) {
            ssidView.setVisibility(View.GONE);
        } else {
            ssidView.setText(ssid);
            if (ssidView.getVisibility() == View.GONE) {
                ssidView.setVisibility(View.VISIBLE);
            }
        }

        updateTitle();
    }

    /**
     * Returns the name line's x, y position in window coordinates, which is only meaningful once
     * the view has been laid out.
     */
    public int[] getSSIDViewLocationInWindow() {
        int[] loc = new int[2];
        ssidView.getLocationInWindow(loc);
        return loc;
    }

    public int getTitleState() {
        return titleState;
    }

    public void setSSID(int resId) {
        setSSID(resources.getString(resId));
    }

    public void resetWave() {
        waveView.reset();
    }

    /**
     * needRefresh only matters in the one-click branch, where it lets a one-click status replace a
     * getting-card status; setStatus passes false.
     */
    public void updateStatus(String status, boolean needRefresh) {
        // Each call first restores the baseline look: status text visible, all icons and speed
        // hidden, normal size, white. Each branch then only sets what differs from it.
        statusView.setVisibility(View.VISIBLE);
        statusIconView.setVisibility(View.GONE);
        connectedIconView.setVisibility(View.GONE);
        speedWrapper.setVisibility(View.GONE);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusTextSize);
        statusView.setTextColor(whiteColor);

        // The ad is refreshed on every status change, before the branch below may hide it again.
        refreshHomeAd(); // 刷新右上角广告

        if (resources.getString(R.string.wifimgr_connected).equals(status)) {
            waveView.stopWave();
            WifiItem wifi = WifiStateManager.getInstance(context).getCurrentWifi();

            // When the current Wi-Fi reports isRedirectNotlogin, the status is re-rendered through
            // setStatus with the redirect hint. The return stops this outer call from then
            // overwriting that text and title with the connected string.
            if (wifi != null && wifi.isRedirectNotlogin()) {
                setStatus(resources.getString(R.string.wifimgr_redirect_hint));
                return;
            } else if (wifi != null && wifi.isInternetUnavailable()) {
                // Replaces the connected text with the internet-unavailable message in the warning
                // colour and shows the warning icon.
                statusView.setVisibility(View.VISIBLE);
                statusIconView
                        .setImageResource(R.drawable.internet_unavailable_wran);
                statusIconView.setVisibility(View.VISIBLE);
                speedWrapper.setVisibility(View.GONE);
                status = resources.getString(R.string.internet_unavailable);
                statusView.setTextColor(warnColor);
            } else {
                // For a working connection, the connected icon and speed take the place of the
                // status line. statusText and the hidden line's text still hold the connected
                // string that onClick checks.
                connectedIconView.setVisibility(View.VISIBLE);
                connectedIconView.setImageResource(R.drawable.connected_icon);
                statusView.setVisibility(View.GONE);
                speedWrapper.setVisibility(View.VISIBLE);

                // Removing before posting keeps at most one pending run of the task, so repeated
                // connected updates restart the 2000 ms delay instead of queueing several.
                if (!TextUtils.equals(ssid, connectedSsid)) {
                    removeCallbacks(hideConnectedTask);
                    postDelayed(hideConnectedTask, 2 * 1000);
                }
            }
        } else if (resources.getString(R.string.wifimgr_one_click).equals(status)) {
            // A one-click status does not replace go-to-map; the wave stops and the old text and
            // title stay.
            if (resources.getString(R.string.wifimgr_go_to_map).equals(statusText)) {
                waveView.stopWave();
                return;
            } else if (resources.getString(R.string.wifimgr_getting_card).equals(statusText) && !needRefresh) {
                // A getting-card status is also kept unless the caller asks for a refresh, and
                // here even the wave is left as it is.
                return;
            }
            waveView.stopWave();
            // Clearing the name hides the name line. Resetting connectedSsid means a later
            // connected update with a non-empty name schedules the delayed task again.
            setSSID("");
            connectedSsid = null;
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusTextSizeBig);
        } else if (resources.getString(R.string.wifimgr_go_to_map).equals(status)) {
            waveView.stopWave();
            // Hides the ad that refreshHomeAd may have just shown, and shows the not-connected
            // string as the name, which updateTitle then joins with the status.
            adView.setVisibility(View.GONE);
            setSSID(R.string.not_connect);
            connectedSsid = null;
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusTextSizeBig);
        } else if (resources.getString(R.string.wifimgr_connecting).equals(status)) {
            waveView.startWave();
        } else if (resources.getString(R.string.wifimgr_switch_btn_open).equals(status)) {
            waveView.stopWave();
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusTextSizeBig);
        } else if (resources.getString(R.string.wifimgr_switch_opening).equals(status)) {
            waveView.startWave();
        } else if (resources.getString(R.string.wifimgr_redirect_hint).equals(status)) {
            WifiItem wifi = WifiStateManager.getInstance(context).getCurrentWifi();
            // For an operator hotspot the redirect hint is swapped for a click-to-connect prompt
            // in the warning colour; onClick sends both texts to onLoginClick.
            if (wifi != null && WifiConnectorManager.isOperatorWifi(wifi.ssid, wifi.safeLevel)) {
                status = resources.getString(R.string.operator_click_to_connect); // 运营商热点显示一键连接提示
                statusView.setTextColor(warnColor);
            }
            waveView.stopWave();
        } else {
            // Any other text is shown as given, with the wave running.
            LogUtils.log(logTag, "other");
            waveView.startWave();
        }

        LogUtils.log(logTag, "status:" + status);

        // statusText is read by the next one-click comparison and by updateTitle, so it must be
        // set before updateTitle runs.
        statusText = status;
        statusView.setText(status);

        updateTitle();
    }

    public void setStatus(String status) {
        updateStatus(status, false);
    }

    public void setStatus(int resId) {
        setStatus(context.getString(resId));
    }

    public CharSequence getStatus() {
        return statusView.getText();
    }

    private int tag;

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Bubble clicks are dispatched by comparing the shown status text with the same string
     * resources updateStatus uses, and text matching none of them does nothing. bubbleListener
     * must be set before the bubble can be clicked.
     */
    @Override
    public void onClick(View v) {
        if (bubbleInfoView == v) {
            CharSequence text = statusView.getText();
            if (resources.getString(R.string.wifimgr_one_click).equals(text)) {
                bubbleListener.onOneClickConnect();
            } else if (resources.getString(R.string.wifimgr_go_to_map).equals(text)) {
                bubbleListener.onGoToMapClick();
            } else if (resources.getString(R.string.wifimgr_switch_btn_open).equals(text)) {
                bubbleListener.onOpenWifiClick();
            } else if (resources.getString(R.string.wifimgr_redirect_hint).equals(text)) {
                bubbleListener.onLoginClick();
            } else if (resources.getString(R.string.wifimgr_connected).equals(text)
                    || resources.getString(R.string.internet_unavailable).equals(text)) {
                bubbleListener.onConnectedClick();
            } else if (resources.getString(R.string.operator_click_to_connect).equals(text)) {
                // 运营商热点一键连接
                bubbleListener.onLoginClick();
            }
        } else if (adView == v) {
            // The ad to open is read from the ad view's tag, and nothing happens without one or
            // with an empty click URL. The launch requires the hosting context to implement
            // IntentLauncher, otherwise the cast throws ClassCastException.
            AdModel ad = (AdModel) adView.getTag();
            if (ad != null && !TextUtils.isEmpty(ad.clickUrl)) {
                Intent intent = new Intent(context, FragWebViewActivity.class);
                intent.putExtra("extra.url", ad.clickUrl);
                intent.putExtra("extra.webtitle", true);
                ((IntentLauncher) context).launch(intent);
            }
        }
    }

    public void setOnWifiStateBubbleClickListener(OnWifiStateBubbleClickListener listener) {
        bubbleListener = listener;
    }

    private boolean ssidChanged = false;

    /**
     * Throughput updates are posted to the view's message queue, so the UI change runs on the main
     * thread whichever thread reports them.
     */
    @Override
    public void onSpeedUpdate(final boolean display, final long downThroughput,
            final long upThroughput) {
        post(new SpeedUpdateRunnable(this, downThroughput, upThroughput));
    }

    @Override
    public void onTitleStateChanged(int state) {
        // Stores the new state and rebuilds the title at once so the bar switches immediately.
        titleState = state;
        updateTitle();
    }

    public void setTitleBar(DxTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    /**
     * The bubble's drawing cache is handed to the wave view only on the first call and reused
     * afterwards; each call then sets the wave progress.
     */
    public void setBubbleProgress(float progress) {
        if (!waveView.hasBubbleViewCache()) {
            waveView.setBubbleViewCache(bubbleInfoView.getViewCache());
        }
        waveView.setProgress(progress);
    }

    /**
     * Builds a title only when a title bar is set. In state 0 with the not-connected name, name
     * and status are joined with a comma. Otherwise status and name are concatenated with no
     * separator, so "Connected" and "Home" give "ConnectedHome", and either part may be absent.
     */
    private void updateTitle() {
        if (titleBar != null) {
            if (titleState == 0) {
                String title = "";
                if (resources.getString(R.string.not_connect).equals(ssid)) {
                    title += ssid;
                    title += ",";
                    title += statusText;
                } else {
                    if (!TextUtils.isEmpty(statusText)) {
                        title = statusText;
                    }

                    if (!TextUtils.isEmpty(ssid)) {
                        title += ssid;
                    }
                }
                titleBar.setTitleText(title);
            } else {
                titleBar.setTitleText(R.string.app_name);
            }
        }
    }

    /**
     * 刷新主界面右上角广告
     */
    public void refreshHomeAd() {
        // The ad is tied to the current access point's BSSID. It is shown only while there is a
        // current Wi-Fi and the net state is anything but 7; otherwise the wave view is told the
        // ad is gone and the ad view is hidden.
        WifiItem wifi = WifiStateManager.getInstance(context).getCurrentWifi();
        if (wifi != null && WifiStateManager.getInstance(context).getNetState() != 7) {
            AdModel.displayHomeAd(adView, wifi.bssid, adShowListener);
        } else {
            waveView.onAdHidden();
            adView.setVisibility(View.GONE);
        }
    }
}
