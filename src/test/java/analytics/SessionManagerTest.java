package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SessionManagerTest {

    @Test
    public void ensureLifeStartsOneLifeAndTheSequenceRunsOn() {
        SessionManager session = new SessionManager();
        assertTrue(session.ensureLife());
        assertEquals("1", session.nextSequence());
        assertFalse(session.ensureLife());
        assertEquals("2", session.nextSequence());
    }
}
