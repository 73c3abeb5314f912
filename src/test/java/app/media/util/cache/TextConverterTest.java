/*
 * Checks that TextConverter.convert turns text made by ChannelFragment.encrypt back into the
 * original, mixed Chinese and Latin characters included.
 */
package app.media.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import common.core.base.util.ChannelFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextConverterTest {

    @Test
    public void encryptedChatTextReadsBack() throws Exception {
        // a mass message sent in encrypted mode, shown in the notification as plain text
        String text = "今晚八点开会 see you";
        String sent = ChannelFragment.encrypt(text);
        // The encrypted form must differ from the input, so the round trip shows that convert
        // decodes rather than passing text through.
        assertNotEquals(text, sent);
        assertEquals(text, TextConverter.convert(sent));
    }
}
