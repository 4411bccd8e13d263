/*
 * Shows a full-screen X5 web view for the URL passed in the launching intent, and can lock
 * orientation from a "pagestyle" extra. Clicked links are routed by markers in the URL: sq_new=1
 * reopens the link through GameActivity's in-app loader, sq_out=1 hands it to an external browser,
 * and other http(s) links load in place. On those first two routes, backclose=1 sets isGoOutPay,
 * which onResume reads to close this screen when the user comes back.
 */
package com.game.h5;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.game.h5.manager.ActivityResultManager;
import com.game.sdk.utils.AndroidBug5497Workaround;
import com.game.sdk.utils.Logger;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewActivity extends Activity implements IWebUrl{

    public static final String TAG = "WebViewActivity";
    private GameX5WebView webView;
    private String url = null;
    /**
     * Written only in shouldOverrideUrlLoading; when true, the next onResume stops and destroys
     * the web view and finishes the activity.
     */
    private boolean isGoOutPay=false;//标记位，用于判断返回时是否关闭页面

    /**
     * 1 forces portrait and 0 forces landscape; -1, the default when the extra is absent, keeps
     * the current orientation.
     */
    private int pagestyle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pagestyle = getIntent().getIntExtra("pagestyle",-1);
        if(pagestyle ==1 &&getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else if(pagestyle == 0 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The layout is looked up by name at runtime and resolved against this app's package name.
        setContentView(getResources().getIdentifier("activity_game", "layout", getPackageName()));
        try {
            // Any exception from the keyboard-resize helper is ignored so the page still loads.
            AndroidBug5497Workaround.assistActivity(this);
        } catch (Exception e) {
        }
        url = getIntent().getStringExtra("url");
        // With no URL the activity finishes before a web view is created, so webView stays null;
        // close and onBackPressed check for that.
        if(TextUtils.isEmpty(url)){
            finish();
            return;
        }
        addWebView();
        webView.loadUrl(url);
    }


    private void addWebView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        layoutParams.gravity = Gravity.CENTER;

        DisplayMetrics dm = getResources().getDisplayMetrics();

        // The MATCH_PARENT values are replaced with the display's pixel size, so the view fills
        // the whole screen.
        layoutParams.height = dm.heightPixels;
        layoutParams.width = dm.widthPixels;
        webView = new GameX5WebView(this,null);
        webView.setLayoutParams(layoutParams);
        Logger.i("mWebView added");
        addContentView(webView, layoutParams);
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view handle an empty URL itself.
                if(TextUtils.isEmpty(url)){
                    return false;
                }
                Logger.i("[webviewurlx5] :" + url);
                try {
                    if ( url.startsWith("http:") || url.startsWith("https:") ) {

                        if(url.contains("H5EnterGame=2")){
                            view.setAlpha(1);
                        }

                        if (url.contains("sq_new=1")) {
                            // For example, "...?sq_new=1&backclose=1" sets the flag, so this page
                            // closes once the user returns from the page opened in the app.
                            isGoOutPay = url.contains("backclose=1");

                            //app内打开,(如果后缀sq_new=1&pagestyle=1)
                            Bundle args = new Bundle();
                            if(url.contains("pagestyle=1")){
                                args.putInt("pagestyle", 1);//竖屏
                            }else if(url.contains("pagestyle=0")){
                                args.putInt("pagestyle", 0);//横屏
                            }
                            GameActivity.getInstance().sqLoadUrl(GameActivity.getInstance(), url, "",args);
                            return true;
                        } else if (url.contains("sq_out=1")) {
                            //外部浏览器打开
                            Logger.i("[webview] has sq_out=1 , out open,url:" + url);
                            isGoOutPay = url.contains("backclose=1");
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            GameActivity.getInstance().startActivity(intent);
                            return true;
                        }else{
                            // A plain link loads in this view and clears the flag. Non-http(s)
                            // schemes skip every branch but still return true, so they are
                            // consumed without loading.
                            isGoOutPay = false;
                            view.loadUrl(url);
                        }
                    }
                } catch (Exception e){
                    Logger.e("url不能处理，"+url);

                    // On any failure the flag is cleared and false hands the URL back to the web
                    // view.
                    isGoOutPay = false;
                    return false;
                }
                return true;
            }
        });
    }

    // 控制网页回退
    @Override
    public void onBackPressed() {
        // Back steps through the page history first and only closes the activity when there is
        // none left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            close();
        }
    }

    private void close() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This fires on return from the in-app page or external browser opened with backclose=1.
        if (isGoOutPay) {
            close();
        }

    }

    /**
     * 将结果转交给ActivityResultManager处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("webview onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // The superclass runs first; the result is then passed on unchanged.
        ActivityResultManager.getInstance().process(requestCode, resultCode, data);
    }
}
