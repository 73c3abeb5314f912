/*
 * Searches platforms by name and by number on SearchRecommendedActivity, logged in against the
 * test backend, and opens a result in the web view. Each search sets the text box and sends the
 * IME search action, then waits on the adapter's row count, because the results arrive
 * asynchronously.
 */
package com.example.chaoyun.module.found.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import com.example.chaoyun.TestSupport;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching platforms by name or number from the found tab, and opening one. */
@RunWith(RobolectricTestRunner.class)
public class SearchRecommendedActivityTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        TestSupport.login("13800000001", "123456");
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void findsPlatformsByNameOrNumberAndOpensOne() {
        SearchRecommendedActivity search = Robolectric.buildActivity(SearchRecommendedActivity.class).setup().get();
        search.etInputSearch.setText("美食");
        search.etInputSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The name search matches exactly one platform here, so the wait on size 1 also asserts
        // that nothing else matched.
        TestSupport.waitUntil(() -> search.adapter.getData().size() == 1);
        assertEquals("P2001", search.adapter.getItem(0).platform_num);

        // This lowercase number prefix still yields the five numbered platforms, so the number
        // match ignores case.
        search.etInputSearch.setText("p200");
        search.etInputSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitUntil(() -> search.adapter.getData().size() == 5);

        // The item click listener is called directly at position 0. The intent's URL must equal
        // that row's own web_url, with nothing appended.
        search.adapter.getOnItemClickListener().onItemClick(search.adapter, search.mRecyclerView, 0);
        Intent web = shadowOf(search).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebParameterVo page = (WebParameterVo) web.getSerializableExtra("webParameterVo");
        assertEquals(search.adapter.getItem(0).web_url, page.loadUrl);
    }
}
