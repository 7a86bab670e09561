/*
 * Shows the game-over screen for one level and lets the player leave it or retry. The launching
 * intent supplies "level", "num" and "all" as strings. The level picks an empty and a filled logo,
 * and the filled one is drawn at the fraction num/all. The "over" button returns to the start
 * screen. The "again" button opens level info when the user config still has lives, otherwise the
 * fail screen, and this screen finishes either way.
 */
package com.alvoria.trueorfalse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.sdk.utils.AnimationUtil;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.common.TConsts;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.alvoria.trueorfalse.utils.GameUtil;
import com.alvoria.trueorfalse.view.PartialImageView;
import com.umeng.analytics.MobclickAgent;

public class TGameOverActivity extends TBaseActivity {

    /**
     * Parsed once in initialize and sent on by play-again as an int "level" extra, not as the
     * string it arrived as.
     */
    private int mLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gameover);

        initialize();
        btnEvent();
    }

    private void initialize() {
        Intent it = getIntent();
        String level = it.getStringExtra("level");
        String num = it.getStringExtra("num");
        String all = it.getStringExtra("all");

        // A missing or empty level falls back to "1"; text that is not a whole number still makes
        // parseInt throw NumberFormatException.
        if (level == null || TextUtils.isEmpty(level)) {
            level = "1";
        }
        mLevel = Integer.parseInt(level);

        // Both logo names are turned into drawable ids by name, not looked up in R.
        String logoEmpty = GameUtil.levelLogo(Integer.parseInt(level), GameUtil.Level_Logo_Type.EMPTY);
        String logoFill = GameUtil.levelLogo(Integer.parseInt(level), GameUtil.Level_Logo_Type.FILL);
        ImageView empty = (ImageView) findViewById(R.id.gameover_level_empty_icon);
        empty.setImageResource(getResId(logoEmpty));

        // Float division, e.g. num "3" and all "10" give 0.3; neither extra has a default, so a
        // missing one makes parseFloat throw, and all "0" gives Infinity or NaN.
        float percent = Float.parseFloat(num) / Float.parseFloat(all);
        PartialImageView fill = (PartialImageView) findViewById(R.id.gameover_level_fill_icon);
        fill.setImage(logoFill, percent);
    }

    private void btnEvent() {
        SimpleButton over = (SimpleButton) findViewById(R.id.gameover_over);
        over.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK, 0);
                Intent it = new Intent(TGameOverActivity.this, TStartActivity.class);
                AnimationUtil.startActivity(TGameOverActivity.this, it, 3);
                TGameOverActivity.this.finish();

                MobclickAgent.onEvent(getBaseContext(), "event_click_gameover_over");
            }
        });

        SimpleButton again = (SimpleButton) findViewById(R.id.gameover_play_again);
        again.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK, 0);
                // The remaining lives decide the route: more than zero goes to level info, zero or
                // less goes to the fail screen.
                int life = TGlobalVars.getInstance().userConfig().life();
                if (life > 0) {
                    Intent it = new Intent(TGameOverActivity.this, TLevelInfoActivity.class);
                    it.putExtra("level", mLevel);
                    AnimationUtil.startActivity(TGameOverActivity.this, it, 1);
                } else {
                    Intent it = new Intent(TGameOverActivity.this, TFailActivity.class);
                    // All extras of the intent that opened this screen are copied, then "level" is
                    // replaced by the parsed int, so the fail screen still gets the string "num"
                    // and "all".
                    it.putExtras(getIntent());
                    it.putExtra("level", mLevel);
                    AnimationUtil.startActivity(TGameOverActivity.this, it, 1);
                }
                TGameOverActivity.this.finish();

                MobclickAgent.onEvent(getBaseContext(), "event_click_gameover_again");
            }
        });
    }

    private int getResId(String name) {
        // getIdentifier returns 0 when no drawable has that name.
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    // Consume every key so this screen can only be left through its buttons
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
