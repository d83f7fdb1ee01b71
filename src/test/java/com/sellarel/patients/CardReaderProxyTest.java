/*
 * Feeds hand-built messages into the CardReaderProxy singleton's onMessage and records what its
 * listener receives. The card helper builds each message with a device tag in arg1 and a map of
 * status and card bytes. The listener is attached after init and before the messages. Because the
 * proxy is shared, the listener is removed and the measure is cancelled at the end.
 */
package com.sellarel.patients;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.sellarel.AppTestSupport;
import com.sellarel.cloud.comp.cardreader.CardReaderData;
import com.sellarel.cloud.comp.cardreader.CardReaderListener;
import com.sellarel.cloud.comp.cardreader.CardReaderProxy;
import com.sellarel.mcloud.data.bean.java.CloudDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The older Bluetooth card reader driver: a card goes out only when one appears or its id changes. */
@RunWith(RobolectricTestRunner.class)
public class CardReaderProxyTest extends AppTestSupport {

    @Test
    public void cardGoesOutOnlyWhenItAppearsOrChanges() {
        final List<String> cards = new ArrayList<>();
        final List<String> states = new ArrayList<>();
        CardReaderListener listener = new CardReaderListener() {
            @Override
            public void onCardRead(CardReaderData data) {
                cards.add(data.getCardId());
            }

            @Override
            public void onStateChanged(String state) {
                states.add(state);
            }
        };
        CardReaderProxy proxy = CardReaderProxy.getInstance();
        proxy.init();
        proxy.addWorkerListener(listener);
        CloudDevice reader = new CloudDevice();
        reader.setDeviceTag("mCloud-WEL");
        // The reader's tag is derived from its device tag string; messages from tag + 1 stand for
        // another device and must be ignored.
        int tag = reader.getDeviceTagIntValue();

        proxy.onMessage(card(tag, 0, "110101195803120015"));
        // The same id twice in a row: only the first call reaches onCardRead.
        proxy.onMessage(card(tag, 0, "110101195803120015"));
        proxy.onMessage(card(tag, 0, "11010119900307002X"));
        proxy.onMessage(card(tag, 0, "  "));                          // unreadable: ignored
        proxy.onMessage(card(tag + 1, 0, "110102198801190044"));      // another device
        // Status 1 with no bytes marks the card as taken off, which forgets the last id.
        proxy.onMessage(card(tag, 1, null));                          // card taken off
        // After removal the earlier id counts as new, so it appears a second time in the expected
        // list.
        proxy.onMessage(card(tag, 0, "11010119900307002X"));
        // Of seven messages three pass: the first id, the changed id, and the changed id again
        // after removal.
        assertEquals(Arrays.asList("110101195803120015", "11010119900307002X", "11010119900307002X"), cards);
        // The fourth state change carries the removed card's null id in its text.
        assertEquals("读卡为：null", states.get(3));

        proxy.removeWorkerListener(listener);
        proxy.cancelMeasure();
    }

    /**
     * Builds the message as the proxy reads it: the device tag in arg1 and, in obj, a map with the
     * status and the card id's bytes, or a null detail when the number is null.
     */
    private static Message card(int tag, int status, String number) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("status", status);
        map.put("detail", number == null ? null : number.getBytes());
        return Message.obtain(null, 200, tag, 2, map);
    }
}
