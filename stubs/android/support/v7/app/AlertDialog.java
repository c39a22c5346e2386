/*
 * Stand-in for the obfuscated support library's AlertDialog: only its Builder is used, the
 * framework builder with the obfuscated short names (a(int) title, b(int) message, a(int, l)
 * positive button, b(int, l) negative button, c() show).
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder a(int titleId) {
            setTitle(titleId);
            return this;
        }

        public Builder b(int messageId) {
            setMessage(messageId);
            return this;
        }

        public Builder a(int textId, DialogInterface.OnClickListener listener) {
            setPositiveButton(textId, listener);
            return this;
        }

        public Builder b(int textId, DialogInterface.OnClickListener listener) {
            setNegativeButton(textId, listener);
            return this;
        }

        public android.app.AlertDialog c() {
            return show();
        }

        @Override
        public Builder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
            super.setSingleChoiceItems(itemsId, checkedItem, listener);
            return this;
        }
    }
}
