/*
 * Attaches an IncomeChartsPresenter to a view that keeps only the number callback, asks for one
 * day's numbers and waits for that callback. The reply's newMemberNumber 3 must arrive as the
 * first summary's newVip. The request must carry the chosen day and department 11, which this test
 * does not set itself.
 */
package com.youzan.meiye.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.youzan.meiye.core.model.datacenter.DataAccumulatedEntity;
import com.youzan.meiye.core.model.datacenter.DataCenterFilter;
import com.youzan.meiye.core.model.datacenter.DataSetNumberEntity;
import com.youzan.meiye.core.model.datacenter.DataSetPieEntity;
import com.youzan.meiye.goods.GoodsTestSupport;
import com.youzan.meiye.income.presenter.IncomeChartsPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older charts page's presenter (nothing opens the page): a day's numbers are asked for the bound store. */
@RunWith(RobolectricTestRunner.class)
public class IncomeChartsPresenterTest extends GoodsTestSupport {

    /**
     * Null until onNumberDataLoaded runs; the await below polls it.
     */
    private DataSetNumberEntity numbers;

    @Test
    public void aDaysNumbersAreAskedForTheBoundStore() throws Exception {
        answer("mei/dashboard/center/set_number", "{\"incomeSummaryListV2\":[{\"newMemberNumber\":3}]}");
        IncomeChartsPresenter presenter = new IncomeChartsPresenter();
        presenter.attach(new IncomeChartsPresenter.IncomeChartsView() {
            public void onNumberDataLoaded(DataSetNumberEntity number) { numbers = number; }
            public void onNumberDataFailed() { }
            public void onPieDataLoaded(DataSetPieEntity pie) { }
            public void onPieDataFailed() { }
            public void onAccumulatedDataLoaded(DataAccumulatedEntity sumEntity) { }
            public void onAccumulatedDataFailed() { }
        });
        DataCenterFilter filter = new DataCenterFilter();
        // Both ends of the filter are the same day, so a single day's figures are asked for.
        filter.beginDay = filter.endDay = "20261201";
        presenter.loadNumberData(filter);

        await(() -> numbers != null);
        // The reply names the field newMemberNumber and the entity names it newVip, so this checks
        // that mapping.
        assertEquals(Integer.valueOf(3), numbers.incomeSumDataList.get(0).newVip);
        String sent = sent("mei/dashboard/center/set_number");
        assertTrue(sent, sent.contains("\"deptId\":11") && sent.contains("\"beginDay\":\"20261201\""));
    }
}
