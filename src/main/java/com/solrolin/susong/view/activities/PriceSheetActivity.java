/*
 * Shows the price list in a WebView. The relative address in the url_price_list string is made
 * absolute by GenericDataManager and then loaded. initView must run before load, because load uses
 * the WebView that initView looks up.
 */
package com.solrolin.susong.view.activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.solrolin.susong.R;
import com.solrolin.susong.model.utils.system.SystemUtils;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.manager.TitleBarManager;

import net.tsz.afinal.FinalActivity;

public class PriceSheetActivity extends FinalActivity
{
    private TitleBarManager titleBarManager;
    private WebView         wvPriceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_sheet);
        initView();
        load();
    }

    /**
     * 加载URL资源
     */
    public void load() {
        // SystemUtils.toStr reads the string resource, and getAbsoluteUrl turns it into the full
        // address.
        String url = GenericDataManager.getInstance().getAbsoluteUrl(SystemUtils.toStr(R.string.url_price_list));
        wvPriceList.loadUrl(url);
    }

    private void initView() {
        titleBarManager = TitleBarManager.newInstance(this, null);
        titleBarManager.showTbTitle(R.string.set_prince);
        titleBarManager.showLeftIcon();
        wvPriceList = (WebView) findViewById(R.id.wv_price_list);

    }

}
