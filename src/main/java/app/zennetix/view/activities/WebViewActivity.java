package app.zennetix.view.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.zennetix.R;

/**
 * Shows a web page inside the app. The "url" extra is either a page key of the site, such as
 * "terms-general" or "privacy", or, with "outsideLink" set, a full address.
 */
public class WebViewActivity extends AppCompatActivity {

    private static final String SITE = "https://www.host.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String url = getIntent().getStringExtra("url");
        if (!outsideLink()) {
            url = SITE + url;
        }
        WebView webView = findViewById(R.id.web_view);
        // The shown pages need JavaScript, which WebView leaves off unless enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links inside the page open here rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    /**
     * An absent extra counts as false, so a page key is what the intent holds by default.
     */
    protected boolean outsideLink() {
        return getIntent().getBooleanExtra("outsideLink", false);
    }
}
