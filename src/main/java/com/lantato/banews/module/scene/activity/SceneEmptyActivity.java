/*
 * Acts as a relay for notification clicks: onStart unwraps the intent carried in the "real_intent"
 * extra and opens NewsActivity instead when it is missing or resolves to another package.
 * Otherwise it pins the inner intent to the resolved component. When the outer intent has a
 * "scene_type" and the inner one a non-empty "b" value, it adds the user id under "a", reports the
 * click to two analytics sinks and starts the inner intent. Every path ends with finish().
 */
package com.lantato.banews.module.scene.activity;

import app.news.AnalyticsTracker;
import app.news.AppConfig;
import app.news.EventReporter;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.module.news.ui.NewsActivity;

import java.util.HashMap;
import java.util.Map;

public class SceneEmptyActivity extends BaseActivity {

    /**
     * The three init hooks required by BaseActivity stay empty because all the work happens in
     * onStart.
     */
    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    /**
     * Logs the notification click under a fixed event name; onStart fills the map with the article
     * id.
     */
    private void reportPushClick(Map<String, String> map) {
        AnalyticsTracker.getInstance().logEvent(
                BaApp.getAppContext(),
                "NotificationBar_Push_Click", map);
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // The intent to open is wrapped inside the one that started this activity
        Intent realIntent = intent.getParcelableExtra("real_intent");
        // A missing wrapped intent still takes the user to the news screen rather than opening
        // nothing.
        if (realIntent == null) {
            startActivityCompat(new Intent(SceneEmptyActivity.this, NewsActivity.class));
            finish();
            return;
        }

        // Only activities of this application are opened from here
        ComponentName target = realIntent.resolveActivity(getPackageManager());
        if (target == null || !getPackageName().equals(target.getPackageName())) {
            startActivityCompat(new Intent(SceneEmptyActivity.this, NewsActivity.class));
            finish();
            return;
        }
        // Clearing the selector and fixing the component sends the launch to exactly the activity
        // checked above, not to whatever a selector or implicit match would pick.
        realIntent.setSelector(null);
        realIntent.setComponent(target);
        // The grant flags are masked off, so starting the inner intent passes no URI read, write,
        // persistable or prefix permission to the target.
        realIntent.setFlags(realIntent.getFlags()
                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

        // -1 marks an absent extra. For example, scene_type 2 with b "123" launches the target,
        // while an intent lacking scene_type or b only finishes and opens nothing.
        int sceneType = intent.getIntExtra("scene_type", -1);
        String newsId = realIntent.getStringExtra("b");
        int pushId = realIntent.getIntExtra("push_id", -1);
        if (sceneType != -1 && !TextUtils.isEmpty(newsId)) {
            realIntent.putExtra("a", AppConfig.getInstance().getUserId());
            Map<String, String> map = new HashMap<>();
            map.put("article", newsId);
            reportPushClick(map);

            Map <String, String> event = new HashMap<>();
            event.put("id", "020105");
            event.put("news_id", newsId);
            // pushId becomes the string "-1" when the inner intent carries no push_id.
            event.put("push_id", "" + pushId);
            EventReporter.getInstance(BaApp.getAppContext()).report(event);

            startActivity(realIntent);
        }
        finish();
    }
}
