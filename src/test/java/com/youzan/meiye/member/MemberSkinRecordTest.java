/*
 * Opens a skin record's detail by its route with a canned record reply, then checks the total
 * score, main problem and notice texts and that the request named the record.
 */
package com.youzan.meiye.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.youzan.meiye.member.ui.skin.MemberSkinRecordDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberSkinRecordTest extends MemberTestSupport {

    @Test
    public void recordOpensByItsRouteWithTheScoreAndTheProblemsFound() throws Exception {
        answer("mei/skindetect/capture/v2/get", "{\"recordId\":\"R1\",\"score\":\"86\",\"isShowScore\":1,"
                + "\"skindisease\":{\"firstdisease\":\"痘痘\",\"extradisease\":\"黑头\",\"suggestion\":\"清洁\",\"careful\":\"少熬夜\"},"
                + "\"skinindicators\":[{\"type\":3,\"score\":\"70\",\"skinindicatorsName\":\"水分\"}]}");
        Bundle extras = new Bundle();
        extras.putLong("YZ_UID", 801L);
        // R1 matches the recordId of the canned reply and is checked in the request body at the
        // end.
        extras.putString("CHECK_SKIN_RECORD_ID", "R1");
        MemberSkinRecordDetailActivity page = open("//scrm/member/skin_record_detail", extras,
                MemberSkinRecordDetailActivity.class);

        // The score text is waited for because it is only set once the reply is bound; the other
        // views are read straight after.
        await(() -> "总分：86".equals(((TextView) page.findViewById(R.id.total_score)).getText().toString()));
        assertEquals("主要问题：痘痘", ((TextView) page.findViewById(R.id.tv_record_disease_main)).getText().toString());
        // The notice view shows the careful field, not suggestion.
        assertEquals("少熬夜", ((TextView) page.findViewById(R.id.tv_record_disease_notice)).getText().toString());
        // The body is the assertion message, so a failing check prints what was sent.
        assertTrue(sent("capture/v2/get"), sent("capture/v2/get").contains("\"recordId\":\"R1\""));
    }
}
