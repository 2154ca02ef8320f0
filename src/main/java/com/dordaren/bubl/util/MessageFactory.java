/*
 * Builds Bundles that hold an int "key" plus typed extras under short names, wraps them in
 * Messages with what set from the key, and reads each field back. Every getter returns a default
 * when the message or its data is null or the field is absent.
 */
package com.dordaren.bubl.util;

import android.os.Bundle;
import android.os.Message;

//data class to assist with constructing messages.
//provides encapsulation with member data
public class MessageFactory {

    public static int getMessageKey(final Message msg) {
        if (msg == null)
            return 0;
        if (msg.getData() != null) {

            // A "key" in the bundle takes precedence over what; without it, what is returned.
            return msg.getData().getInt("key", msg.what);
        } else
            return msg.what;
    }

    public static Bundle bundleWithKey(final int key) {
        final Bundle bundle = new Bundle();
        bundle.putInt("key", key);
        return bundle;
    }

    public static Bundle bundleWithFreq(final int key, final int freq) {
        final Bundle bundle = bundleWithKey(key);
        bundle.putInt("freq", freq);
        return bundle;
    }

    public static Bundle bundleWithAch(final int key, final int ach_key, final int ast) {

        final Bundle bundle = bundleWithKey(key);
        bundle.putInt("akey", ach_key);
        bundle.putInt("ast", ast);
        return bundle;
    }

    public static Bundle bundleWithStat(final int key, final int stat_key, final long stat) {
        final Bundle bundle = bundleWithKey(key);
        bundle.putInt("skey", stat_key);
        bundle.putLong("stat", stat);
        return bundle;
    }

    public static Bundle bundleWithScore(final int key, final long score) {
        final Bundle bundle = bundleWithKey(key);
        bundle.putLong("scr", score);
        return bundle;
    }

    public static Message messageFromBundle(final Bundle data) {
        final Message result = new Message();
        result.setData(data);
        // what stays at its initial value unless the bundle carries "key".
        if (data.containsKey("key")) {
            result.what = data.getInt("key");
        }
        return result;
    }

    public static long getScore(final Message msg) {
        if (msg == null || msg.getData() == null)
            return 0;
        return msg.getData().getLong("scr", 0);
    }

    /**
     * -1 is the default here, so an absent frequency can be told apart from a stored 0.
     */
    public static int getFreq(final Message msg) {
        if (msg == null || msg.getData() == null)
            return -1;
        return msg.getData().getInt("freq", -1);
    }

    public static int getAchKey(final Message msg) {
        if (msg == null || msg.getData() == null)
            return 0;
        return msg.getData().getInt("akey", 0);
    }

    public static int getAst(final Message msg) {
        if (msg == null || msg.getData() == null)
            return 0;
        // A null message or null data gives 0, but data without "ast" gives 1.
        return msg.getData().getInt("ast", 1);
    }

    public static int getSkillKey(final Message msg) {
        if (msg == null || msg.getData() == null)
            return 0;
        return msg.getData().getInt("skey", 0);
    }

    public static long getStat(final Message msg) {
        if (msg == null || msg.getData() == null)
            return 0;
        return msg.getData().getLong("stat", 0);
    }

}
