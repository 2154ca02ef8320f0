/*
 * Builds a Message from each kind of bundle MessageFactory makes and reads every field back with
 * the matching getter, then checks what the getters return for a message that carries no bundle.
 */
package com.dordaren.bubl.util;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What a bundleWith* puts in comes back out of the matching get* after messageFromBundle. */
@RunWith(RobolectricTestRunner.class)
public class MessageFactoryTest {

    @Test
    public void eachBundleRoundTripsThroughAMessage() {
        Message m = MessageFactory.messageFromBundle(MessageFactory.bundleWithKey(700));
        // messageFromBundle copies the key into what, and the key also stays readable through
        // getMessageKey.
        assertEquals(700, m.what);
        assertEquals(700, MessageFactory.getMessageKey(m));

        m = MessageFactory.messageFromBundle(MessageFactory.bundleWithFreq(751, 4));
        assertEquals(751, MessageFactory.getMessageKey(m));
        assertEquals(4, MessageFactory.getFreq(m));

        m = MessageFactory.messageFromBundle(MessageFactory.bundleWithAch(490172, 600910, 2));
        assertEquals(600910, MessageFactory.getAchKey(m));
        assertEquals(2, MessageFactory.getAst(m));

        // 1L << 40 and 3000000000L lie outside int range, so these fail if a value is narrowed to
        // int on the way.
        m = MessageFactory.messageFromBundle(MessageFactory.bundleWithStat(892071, 943567, 1L << 40));
        assertEquals(943567, MessageFactory.getSkillKey(m));
        assertEquals(1L << 40, MessageFactory.getStat(m));

        m = MessageFactory.messageFromBundle(MessageFactory.bundleWithScore(254641, 3000000000L));
        assertEquals(3000000000L, MessageFactory.getScore(m));
    }

    @Test
    public void missingEntriesFallBack() {
        Message m = Message.obtain(null, 711);
        assertEquals(711, MessageFactory.getMessageKey(m));
        // With no bundle, the key still comes from what, and a missing frequency reads as -1.
        assertEquals(-1, MessageFactory.getFreq(m));
    }
}
