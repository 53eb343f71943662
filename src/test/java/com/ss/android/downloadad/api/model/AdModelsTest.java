/*
 * Builds a DownloadModel2 event through its ModelBuilder and a DownloadAdRecord from an
 * AdDownloadModel, an event config and a controller, the way the download events build them. The
 * getters are checked to return what the builders were given. The JSON forms are checked only for
 * how many keys survive and what fromJson reads back.
 */
package com.ss.android.downloadad.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.android.download.api.model.DeepLink;
import com.ss.android.download.api.model.DownloadModel2;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The event model and the ad download record: built the way the download events build them. */
@RunWith(RobolectricTestRunner.class)
public class AdModelsTest {
    @Test
    public void eventModelCollapsesItsPayloadUnderTheHiddenKey() throws Exception {
        // setUseV3(true) enables getV3Json, which puts the extras' own keys at top level beside
        // the timestamp.
        DownloadModel2 model = new DownloadModel2.ModelBuilder().setTag("feed_ad").setLabel("click").setLogExtra("log").setAdId(7L)
                .setTimestamp(99L).setExtras(new JSONObject().put("size", 1)).setUseV3(true).build();

        assertEquals("click", model.getLabel());
        assertEquals(7L, model.getAdId());
        assertEquals("feed_ad", model.getTag());
        // every key of the payload is hidden (""), so each put overwrites the one before
        assertEquals(1, model.getExtras().length());
        assertEquals(1, model.getExtras().getJSONObject("").getInt("size"));
        assertEquals(99L, model.getV3Json().getLong(""));
        // In the V3 form "size" sits at top level, while getExtras nests the extras one level
        // down.
        assertEquals(1, model.getV3Json().getInt("size"));
        // getSource returns the source as given, here with only a log extra and the V3 flag also
        // set.
        assertEquals("feed", new DownloadModel2.ModelBuilder().setSource("feed").setLogExtra("log").setUseV3(true).build().getSource());
    }

    @Test
    public void adRecordKeepsItsModelAndItsJsonEndsAtTheHiddenKeys() {
        AdDownloadModel model = new AdDownloadModel.Builder().setAdId(42L).setPackageName("com.example.game")
                .setDownloadUrl("https://example.com/game.apk").setAppName("Game").setVersionCode(3)
                .setDeepLink(new DeepLink("game://open", "https://example.com", null)).setShouldDownloadWithPatchApply(true).build();
        AdDownloadController controller = new AdDownloadController.Builder().setLinkMode(1)
                .setIsAutoDownloadOnCardShow(true).setEnableNewActivity(false).build();
        // The fourth constructor argument, 2, is the trigger type read back by getTriggerType.
        DownloadAdRecord record = new DownloadAdRecord(model, new AdDownloadEventConfig.Builder().setRefer("feed").build(), controller, 2);

        assertEquals("com.example.game", record.getDownloadModel().getPackageName());
        assertEquals("game://open", record.getDownloadModel().getDeepLink().getOpenUrl());
        assertTrue(record.getDownloadModel().shouldDownloadWithPatchApply());
        assertTrue(record.getDownloadController().isAutoDownloadOnCardShow());
        assertEquals(false, record.getDownloadController().enableNewActivity());
        assertEquals("feed", record.getRefer());
        assertEquals(2, record.getTriggerType());

        // all 48 fields go under the one hidden key "": the last one (enableAM) is all that is kept
        JSONObject json = record.toJson();
        assertEquals(1, json.length());
        // With one value left, fromJson reads it into every field: the ad id parses as 1 and the
        // package name as the text "1".
        DownloadAdRecord restored = DownloadAdRecord.fromJson(json);
        assertEquals(1L, restored.getAdId());
        assertEquals("1", restored.getPackageName());
    }
}
