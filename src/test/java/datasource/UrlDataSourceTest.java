package datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class UrlDataSourceTest {

    @Test
    public void preRollAdThenProgrammeThenDone() {
        // As AdTools builds it: an ad (kind 0, 15 s) and the programme (kind 1) last.
        UrlDataSource source = BitRateSourceFactory.create(Arrays.asList(
                new UrlDataSource.Item(null, "http://127.0.0.1/ad.mp4", 0, 0, 0, 0, 15000, "http://127.0.0.1/ad", 1, "ad"),
                new UrlDataSource.Item(null, "http://127.0.0.1/movie.m3u8", 1, 0, 0, 0, 0, null, 1, null)));
        assertEquals("http://127.0.0.1/ad.mp4", source.getUrl());
        assertFalse(source.isSeekable());

        assertTrue(source.handlesCompletion());
        assertEquals("http://127.0.0.1/movie.m3u8", source.getUrl());
        assertTrue(source.isSeekable());

        assertFalse(source.handlesCompletion());
        assertEquals(1, source.getCurrentIndex());
    }
}
