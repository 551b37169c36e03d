/*
 * Shows a page in a WebView, taking the page address and the window title from the "url" and
 * "label" Intent extras that FirstGame and Welgame send. Links followed on the page open in the
 * same WebView, and the back button finishes the activity.
 */
package lqs.kaisi.kdlianliankan.vivo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class YhyszcActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yhyszcactivity);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String label = intent.getStringExtra("label");
        setTitle(label);
        Button back = (Button) findViewById(R.id.back);
        WebView webview = (WebView)findViewById(R.id.webview);
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            // Loading the link in the same view and returning true keeps navigation inside this
            // WebView instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                finish();
            }});
    }
}
