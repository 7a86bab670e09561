/*
 * Handles taps on the custom password keyboard's grid, keeping the masked text field, the list of
 * encrypted keys (at most six) and the shared keyBuffer in step.
 */
package cn.alrovan.jar.game360.util;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class PasswordKeyListener implements AdapterView.OnItemClickListener {
    final PasswordKeyboard keyboard;

    PasswordKeyListener(PasswordKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map item = (Map) parent.getItemAtPosition(position);
        String key = item.get("key").toString();
        if (key.equals("Del")) {
            int len = keyboard.passwordText.getText().length();
            if (len > 0) {
                char[] chars = keyboard.passwordText.getText().toString().toCharArray();
                // Each key adds two characters (" •") to the field, so Del trims two; for example
                // three keys give six characters and Del leaves four. With one key left, the list
                // and field are simply emptied.
                if (keyboard.encryptedKeys.size() > 1) {
                    keyboard.encryptedKeys.remove(keyboard.encryptedKeys.size() - 1);
                    System.arraycopy(new byte[6], 0, keyboard.keyBuffer, 0, 6);
                    System.arraycopy(keyboard.getKeyBytes(),
                            0, keyboard.keyBuffer, 0, keyboard.getKeyBytes().length);
                    keyboard.passwordText.setText(chars, 0, len - 2);
                } else if (keyboard.encryptedKeys.size() == 1) {
                    keyboard.encryptedKeys.clear();
                    keyboard.passwordText.setText("");
                }
            }
        } else if (key.equals("完成")) {
            keyboard.panel.container.setVisibility(View.GONE);
        } else {
            // Keys beyond the sixth are ignored. The first key zeroes six bytes of keyBuffer; each
            // key's bytes are written at its position, the buffer is encrypted up to that position
            // and the result is copied back at the same offset, so keyBuffer must hold pos plus
            // the encrypted length.
            if (keyboard.encryptedKeys.size() < 6) {
                int pos = keyboard.encryptedKeys.size();
                if (pos == 0) {
                    System.arraycopy(new byte[6], 0, keyboard.keyBuffer, pos, 6);
                }
                System.arraycopy(key.getBytes(), 0, keyboard.keyBuffer, pos, key.getBytes().length);
                byte[] encPwd = keyboard.tools.encryptPassword(keyboard.keyBuffer, pos);
                System.arraycopy(encPwd, 0, keyboard.keyBuffer, pos, encPwd.length);
                keyboard.encryptedKeys.add(encPwd);
                keyboard.passwordText.append(" •");
            }
        }
    }
}
