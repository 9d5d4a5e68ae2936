package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selnolix.familycontrolcenterservice.ICat;
import com.selnolix.familycontrolcenterservice.Item;
import com.selnolix.familycontrolcenterservice.OnResultGetListener;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegionLookupTest {
    final LinkedBlockingQueue<Object[]> lists = new LinkedBlockingQueue<Object[]>();
    final OnResultGetListener listener = new OnResultGetListener.Stub() {
        public void OnReceivedArrayList(List<Item> items, int type) {
            lists.add(new Object[] {type, items});
        }
    };

    /** "type: name/id name/id ..." of the next list handed to the listener */
    String next() throws Exception {
        Phone.idleUntil(() -> !lists.isEmpty(), 10000);
        Object[] list = lists.take();
        StringBuilder text = new StringBuilder(list[0] + ":");
        if (list[1] == null) {
            return text.append(" none").toString();
        }
        for (Object item : (List<?>) list[1]) {
            text.append(' ').append(((Item) item).Name).append('/').append(((Item) item).Id);
        }
        return text.toString();
    }

    @Test
    public void provincesCitiesOperatorsAndBoxesAreLookedUpForOutsideCallers() throws Exception {
        KKMutiScreenTvApp app = (KKMutiScreenTvApp) RuntimeEnvironment.getApplication();
        StbHost.passport(app,
                "getprovinceinfo", "<r>\n  <provinceinfo>\n    <province id=\"19\">广东</province>\n"
                        + "    <province id=\"0\">全国</province>\n  </provinceinfo>\n</r>\n",
                "getcitybyprov?provinceid=19", "<r><cities><city id=\"20\">广州</city><city id=\"21\">深圳</city></cities></r>",
                "getoperbycity?cityid=20", "<r><operators><operator id=\"3\">有线</operator></operators></r>",
                "getboxbyoper?operatorid=3", "<r><boxes><box id=\"4\">B1</box></boxes><successful>yes</successful></r>",
                "getboxbyoper?operatorid=8", "<r><successful>no</successful></r>");
        ICat cat = StbHost.cat(app);

        cat.getResultList(listener, 1, -1);
        assertEquals("1: 广东/19", next());
        cat.getCityByPro(listener, "广东");
        assertEquals("1: null/19", next());
        assertEquals("2: 广州/20 深圳/21", next());
        cat.getManagerByCity(listener, "广东", "广州");
        assertEquals("1: null/19", next());
        assertEquals("2: null/20", next());
        assertEquals("3: 有线/3 自主学习/-100", next());
        cat.getResultList(listener, 4, 3);
        assertEquals("4: B1/4 自主学习/-100", next());

        // a request the server cannot answer, or answers with failure, is told once, with its type;
        // operators fall back to the learned remote when there is one
        cat.getResultList(listener, 3, 99);
        assertEquals("3: none", next());
        cat.getResultList(listener, 4, 8);
        assertEquals("4: none", next());
        cat.InsertStudyRacode("ok", "1A", -1);
        cat.getResultList(listener, 3, 99);
        assertEquals("3: 自主学习/-100", next());
        cat.getResultList(listener, 1, -1);
        assertEquals("1: 广东/19", next());
        assertNull(lists.poll());
    }
}
