/*
 * Collects shared string keys, file-name patterns, sound indices and coin amounts as static fields
 * of a final class with no methods. Callers read the fields directly. The only state that can
 * change is ID_DAILY_PUSH_NOTIFICATION, which is not final. The final String and int fields are
 * compile-time constants, so Java copies their values into calling classes, and a changed value
 * reaches a caller only once that caller is recompiled.
 */
package com.alvoria.trueorfalse.common;

public final class TConsts {

    public static final String AUTHOR_MAIL = "author@mail.example";
    public static final String MUSIC_URL = "http://music.example/duicuo";
    /**
     * Format pattern for String.format with one integer argument: 3 yields level_3.json, and a
     * non-integer argument throws IllegalFormatConversionException.
     */
    public static final String SUBJECT_FILE_NAME = "level_%d.json";
    /**
     * Uses the same single %d slot as the pattern above, so 12 yields question_12.json.
     */
    public static final String QUESTION_FILE_NAME = "question_%d.json";
    /**
     * Sound indices run from 0 to 5 with no gaps or repeats, so a new sound would take the next
     * unused number, 6.
     */
    public static final int SOUND_ANSWER_CLEAR = 0;
    public static final int SOUND_ANSWER_SUCC = 1;
    public static final int SOUND_BUTTON_ANSWER_CLICK = 2;
    public static final int SOUND_BUTTON_KEY_CLICK = 3;
    public static final int SOUND_BIG_BUTTON = 4;
    public static final int SOUND_DIDA = 5;
    /**
     * Each event constant is known only by its string value, so any code comparing strings treats
     * a changed value as a different event.
     */
    public static final String EVENT_CLICK_BTN_ADV = "event_click_btn_adv";
    public static final String EVENT_CLICK_PLAY_PASS = "event_click_play_pass";
    public static final String EVENT_CLICK_PLAY_HELP = "event_click_play_help";
    public static final String EVENT_CLICK_PLAY = "event_click_play";
    public static final String EVENT_CLICK_INVITE = "event_click_invite";
    public static final String EVENT_CLICK_SETTING = "event_click_setting";
    public static final String EVENT_CLICK_YOUMI = "event_click_youmi";
    public static final String EVENT_CLICK_MAP_BACK = "event_click_map_back";
    public static final String EVENT_CLICK_MAP_POINT = "event_click_map_point";
    public static final String EVENT_CLICK_MAP_PLAY = "event_click_map_play";
    public static final String EVENT_CLICK_LEVELINFO_CLOSE = "event_click_levelinfo_close";
    public static final String EVENT_CLICK_LEVELINFO_PLAY = "event_click_levelinfo_play";
    public static final String EVENT_CLICK_FINISH_ACTIVITY_FINISH = "event_click_finish_activity_finish";
    public static final String EVENT_CLICK_FAIL_ACTIVITY_BUY_LIFE = "event_click_fail_activity_buy_life";
    public static final String EVENT_CLICK_FAIL_ACTIVITY_CLOSE = "event_click_fail_activity_close";
    public static final String EVENT_CLICK_FAIL_FINISH_GAME = "event_click_fail_finish_game";
    public static final String EVENT_CLICK_GAMEOVER_AGAIN = "event_click_gameover_again";
    public static final String EVENT_CLICK_GAMEOVER_OVER = "event_click_gameover_over";
    public static final String EVENT_CLICK_COMPLETE_NEXT = "event_click_complete_next";
    public static final String EVENT_CLICK_COMPLETE_SHARE = "event_click_complete_share";
    public static final String EVENT_CLICK_SUCC_NEXT = "event_click_succ_next";
    public static final String EVENT_CLICK_BUY_LIFE = "event_click_buy_life";
    public static final String EVENT_CLICK_BUY_LIFE_ITEM = "event_click_buy_life_item";
    public static final String EVENT_CLICK_BUYHEART_BUY = "event_click_buyheart_buy";
    public static final String EVENT_CLICK_BUYHEART_CLOSE = "event_click_buyheart_close";
    public static final String EVENT_CLICK_EXTRAHEART_USEEXTRA = "event_click_extraheart_useextra";
    public static final String EVENT_CLICK_EXTRAHEART_FINISH = "event_click_extraheart_finish";
    public static final String EVENT_CLICK_EXTRAHEART_CLOSE = "event_click_extraheart_close";
    public static final String EVENT_CLICK_USE_OTHER_LIFE = "event_click_use_other_life";
    public static final String EVENT_PAY_ANZHI_BEGIN = "event_pay_anzhi_begin";
    public static final String EVENT_PAY_ANZHI_SUCC = "event_pay_anzhi_succ";
    public static final String EVENT_PAY_ANZHI_FAIL = "event_pay_anzhi_fail";
    public static final String EVENT_PAY_360_COMPLETE = "event_pay_360_complete";
    public static final String EVENT_BUY_LIFE_COMPLETED = "event_buy_life_completed";
    public static final String EVENT_BUY_LIFE_OR_HEART_FAILED = "event_buy_lifr_or_heart_failed";
    public static final String EVENT_BUY_EXTRAHEART_COMPLETED = "event_buy_extraheart_completed";
    public static final String EVENT_CLICK_PAY_CANCEL = "event_click_pay_cancel";
    public static final String EVENT_CLICK_PAY_CLOSE = "event_click_pay_close";
    public static final String EVENT_CLICK_UNBIND_SINA = "event_click_unbind_sina";
    public static final String EVENT_GUESS_SHARE_AUTHORIZE_SINA = "event_guess_share_authorize_sina";
    public static final String EVENT_GUESS_SHARE_SINA_COMPLETE = "event_guess_share_sina_complete";
    public static final String EVENT_SOUND_SETTING = "event_sound_setting";
    public static final String EVENT_HELP_WX_FRIEND = "event_help_wx_friend";
    public static final String EVENT_HELP_WX_FRIEND_CIRCLE = "event_help_wx_friend_circle";
    public static final String EVENT_BIND_360_COMPLETE = "event_bind_360_complete";
    public static final String GAME_COMPLETED = "game_completed";
    /**
     * Keys for the next, replay and share notifications; like the event names, they are matched by
     * their string value alone.
     */
    public static final String KEY_NOTIFY_SUBJECT_NEXT = "key_notify_subject_next";
    public static final String KEY_NOTIFY_SUBJECT_REPLAY = "key_notify_subject_replay";
    public static final String KEY_NOTIFY_SUBJECT_SHARE = "key_notify_subject_share";
    /**
     * The keys from here to p_ansinfo name stored values, and changing one of these strings leaves
     * data already written under the old key unread by the new one.
     */
    public static final String KEY_VERIFY = "game_verify";
    public static final String LAST_LOGIN_DATE = "last_login";
    public static final String LAST_RECOVER = "last_recover";
    public static final String PREFERENCE_LIFE = "p_life";
    public static final String PREFERENCE_SOUND = "p_sound";
    public static final String PREFERENCE_EXTRA_HEART = "extra_heart";
    public static final String PREFERENCE_GUIDE_KEY = "p_guide";
    public static final String PREFERENCE_ANS_INDEX = "p_ansindex";
    public static final String PREFERENCE_ANS_COUNT = "p_anscount";
    public static final String PREFERENCE_ANS_INFO = "p_ansinfo";
    /**
     * Not final, unlike its neighbours, so it can be reassigned at runtime, and every later read
     * sees the new id.
     */
    public static int ID_DAILY_PUSH_NOTIFICATION = 10003;
    /**
     * Archive name that goes with the password constant on the next line; both are literals
     * embedded in the class.
     */
    public static final String SUBJECTS_ZIP_NAME = "asz.000";
    public static final String SUBJECTS_ZIP_PASSWORD = "YOUR_SUBJECTS_ZIP_PASSWORD";
    /**
     * Starting coin amount of 5, while the word costs below are 200 and 300, so a fresh balance
     * covers neither action.
     */
    public static final int COIN_INIT = 5;
    public static final int COIN_DEL_WORD = 200;
    public static final int COIN_TIPS_WORD = 300;
    public static final int EXTRA_HEART = 0;
    public static final String ENV_HOST = "001";

    /**
     * Holds a bare file name with no directory, while the upload directory below starts with a
     * slash, so joining the two needs a separator between them.
     */
    public static final String KXSECRET_TEMP_CAMERA_PICTURE_FILENAME = "kxtrueorfalse_upload_tmp.jpg";
    public static final String KXSECRET_UPLOAD_DIR = "/trueorfalse";

    // ---start---game
    public static final int HINT_NEED_COIN = 300;
    /**
     * Equals COIN_DEL_WORD, just as HINT_NEED_COIN equals COIN_TIPS_WORD; each pair is two
     * separate literals, so changing one cost leaves its twin unchanged.
     */
    public static final int DELETE_NEED_COIN = 200;

    // ---end---

}
