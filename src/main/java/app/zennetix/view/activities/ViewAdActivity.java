package app.zennetix.view.activities;

/** An ad's own page ("url" extra, a full address), shown inside the app. */
public class ViewAdActivity extends WebViewActivity {

    @Override
    protected boolean outsideLink() {
        return true;
    }
}
