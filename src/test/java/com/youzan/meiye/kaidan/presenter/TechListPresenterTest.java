/*
 * Runs the technician presenter against one canned technician list, with a stub view that records
 * the tag names and technician names it is given. It then checks the shown list after loading,
 * after picking a tag and after a name search.
 */
package com.youzan.meiye.kaidan.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.youzan.meiye.kaidan.KaidanTestSupport;
import com.youzan.meiye.orderapi.model.staff.TechListEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The technician picker's rules: "no technician" first, one tag group per tag, a name search leaves "no technician" out. */
@RunWith(RobolectricTestRunner.class)
public class TechListPresenterTest extends KaidanTestSupport {

    /**
     * Both lists are rewritten by the stub view on each call and read by the assertions that
     * follow.
     */
    private final List<String> tags = new ArrayList<>();
    private final List<String> shown = new ArrayList<>();

    @Test
    public void techniciansAreGroupedByTagAndSearchedByName() throws Exception {
        answer("mei/beautytechnician/technicians/get_by_dept_id", "[{\"resourceId\":1,\"name\":\"王芳\",\"tags\":[\"高级\"]},"
                + "{\"resourceId\":2,\"name\":\"李芳\",\"tags\":[\"高级\",\"首席\"]},{\"resourceId\":3,\"name\":\"张明\"}]");
        TechListPresenter presenter = new TechListPresenter();
        presenter.setView(new TechListPresenter.TechListView() {
            public Context getContext() { return RuntimeEnvironment.getApplication(); }
            public void setLoading(boolean loading) { }
            public void showTags(ArrayList<String> t) { tags.clear(); tags.addAll(t); }
            public void showTechs(ArrayList<TechListEntity> techs) {
                shown.clear();
                if (techs != null) for (TechListEntity tech : techs) shown.add(tech.techName);
            }
        });
        presenter.searchTechs(0, 0, 0, 0, null);

        await(() -> !shown.isEmpty());
        assertEquals("[无技师, 王芳, 李芳, 张明]", shown.toString());
        // Tags come in order of first appearance after the all entry. The tag shared by the first
        // two technicians appears once.
        assertEquals("[全部, 高级, 首席]", tags.toString());
        presenter.selectTag("首席");
        assertEquals("[李芳]", shown.toString());
        presenter.filterByName("芳");
        // The name search finds a technician who lacks the picked tag, so it looks over the whole
        // list rather than only the tag's group.
        assertEquals("[王芳, 李芳]", shown.toString());
        presenter.detach();
    }
}
