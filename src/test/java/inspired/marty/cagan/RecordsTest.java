/*
 * Robolectric tests for stored records and small data classes. An ad entry and a task record write
 * themselves to a text record via getUrl and read it back via matches. The tests also cover the
 * mapping of unknown source values, size formatting and de-duplication in the app detail classes,
 * and the preferences-backed CacheStore with expiry.
 */
package inspired.marty.cagan;

import static org.junit.Assert.*;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import inspired.marty.cagan.ad.entry.AppAdEntry;
import inspired.marty.cagan.app.detail.ApkInfo;
import inspired.marty.cagan.app.detail.AppDetail;
import inspired.marty.cagan.app.detail.AppDetail2;
import inspired.marty.cagan.app.detail.Currency;
import inspired.marty.cagan.app.detail.CurrencyList;
import inspired.marty.cagan.app.detail.TaskRecord;
import inspired.marty.cagan.info.IdSource;
import inspired.marty.cagan.web.CacheStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void adEntryRoundTripsItsRecord() {
        // The two ints feed the etag: equal arguments give equal etags, and a different second
        // argument gives a different one.
        AppAdEntry entry = new AppAdEntry(48, 320);
        entry.setPayload("ad body");
        String record = entry.getUrl();
        AppAdEntry restored = new AppAdEntry(48, 320);
        assertTrue(restored.matches(record));
        assertEquals(record, restored.getUrl());
        assertFalse(restored.matches("not json"));
        assertEquals(entry.getEtag(), new AppAdEntry(48, 320).getEtag());
        assertNotEquals(entry.getEtag(), new AppAdEntry(48, 480).getEtag());
        // getSize returns 31 days in milliseconds, not a byte count.
        assertEquals(31L * 24 * 60 * 60 * 1000, entry.getSize());
    }

    @Test
    public void taskRecordRoundTripsAndHashesItsKey() throws Exception {
        TaskRecord record = new TaskRecord("http://host/app.apk");
        record.setName("app");
        record.setDownloaded(1234);
        record.setVersionCode(7);
        record.setSource(IdSource.SRC_AD);
        // A record with a null key takes its key and fields from the serialized text passed to
        // matches.
        TaskRecord restored = new TaskRecord(null);
        assertTrue(restored.matches(record.getUrl()));
        assertEquals("http://host/app.apk", restored.getKey());
        assertEquals(1234, restored.getDownloaded());
        assertEquals(record.getUrl(), restored.getUrl());
        // The etag is the lowercase 32-digit hex MD5 of the key's UTF-8 bytes; with no key it is
        // null.
        String md5 = String.format("%032x", new java.math.BigInteger(1,
                java.security.MessageDigest.getInstance("MD5").digest("http://host/app.apk".getBytes("UTF-8"))));
        assertEquals(md5, record.getEtag());
        // JSON lacking the a field, which carries the key, is rejected.
        assertFalse(restored.matches("{\"b\":\"no key\"}"));
        assertNull(new TaskRecord(null).getEtag());
    }

    @Test
    public void unknownSourceValueReadsAsUnknown() {
        // A source value of 99 still matches; IdSource.fromValue maps the unmapped value to
        // SRC_UNKNOW.
        assertTrue(new TaskRecord("k").matches("{\"a\":\"k\",\"i\":99}"));
        assertEquals(IdSource.SRC_UNKNOW, IdSource.fromValue(99));
    }

    @Test
    public void appDetails() {
        ApkInfo apk = new ApkInfo();
        // With no size set, formatSize returns null. Sizes below 1024 print in bytes, e.g. 500B;
        // 1536/1024 gives 1.5K; 2097152 is 2*1024*1024 and gives 2M with no decimal.
        assertNull(apk.formatSize());
        apk.setSize(500);
        assertEquals("500B", apk.formatSize());
        apk.setSize(1536);
        assertEquals("1.5K", apk.formatSize());
        apk.setSize(2097152);
        assertEquals("2M", apk.formatSize());
        assertTrue(apk.toString().contains("Size:[2097152]"));

        CurrencyList list = new CurrencyList();
        list.addCurrency(currency(1, "gold"));
        list.addCurrency(currency(2, "silver"));
        // Adding id 1 again drops the gold entry and appends gems, so the list holds silver, then
        // gems.
        list.addCurrency(currency(1, "gems"));
        assertEquals(2, list.getCurrencies().size());
        assertEquals("gems", ((Currency) list.getCurrencies().get(1)).getName());
        assertTrue(list.toString().contains("gems"));

        AppDetail detail = new AppDetail();
        detail.addSection("a");
        detail.addSection("a");
        detail.addSection("b");
        assertEquals(2, detail.getSections().size());
        // A repeated section is kept once, and toString ends each section with seven bars.
        assertTrue(detail.toString().contains("SS:[a|||||||b|||||||]"));

        AppDetail2 detail2 = new AppDetail2();
        detail2.setPackageName("  com.example.app ");
        // A blank name is ignored, and the earlier name stays, trimmed.
        detail2.setPackageName("   ");
        assertEquals("com.example.app", detail2.getPackageName());
        assertTrue(detail2.toString().contains("PakcageName:[com.example.app]"));
    }

    private static Currency currency(int id, String name) {
        Currency c = new Currency();
        c.setId(id);
        c.setName(name);
        return c;
    }

    @Test
    public void miniCacheKeepsValuesUntilTheyExpire() throws Exception {
        // A ttl of -1 keeps the value. A ttl of 1 ms has passed after the 20 ms sleep, so get
        // returns null.
        assertTrue(CacheStore.put(context, "tag", "value", -1));
        assertEquals("value", CacheStore.get(context, "tag"));
        assertNull(CacheStore.get(context, "other"));
        assertTrue(CacheStore.put(context, "short", "gone", 1));
        Thread.sleep(20);
        assertNull(CacheStore.get(context, "short"));
        // A null value is refused, and the raw mini_cache preferences text must not show the
        // stored value in plain form.
        assertFalse(CacheStore.put(context, "tag", null, -1));
        String stored = context.getSharedPreferences("mini_cache", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(stored.contains("value"));
    }
}
