/*
 * Robolectric tests of reading news articles, sharing them and claiming their red envelopes. Each
 * test logs a fresh account in, then uses article to open the news list from the personal centre,
 * tap a row and wait for the detail screen's web view to receive its HTML. The assertions read
 * both the screen and TestApp.state(), so money, share records and claimed envelopes are checked
 * on the server side as well as in the UI.
 */
package com.example.fubaclient.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.TestApp;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.NewUserActivity;
import com.example.fubaclient.activity.RedNewDetailActivity;
import com.example.fubaclient.activity.RedanecdoteActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /** Opens the news list from the personal centre and the article at position, once it has loaded. */
    private static RedNewDetailActivity article(int position) throws Exception {
        RedanecdoteActivity news = Welfare.fromMine(R.id.ll_mine_qw, RedanecdoteActivity.class);
        // The pull-to-refresh wrapper holds the real GridView; the adapter and item taps go
        // through getRefreshableView.
        final GridView grid = ((PullToRefreshGridView) news.findViewById(R.id.listView1)).getRefreshableView();
        // At least two rows are required because the tests open positions 0 and 1.
        TestServer.await("the news", () -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2);
        TestApp.item(grid, position);
        final RedNewDetailActivity detail = TestApp.next(news, RedNewDetailActivity.class);
        final WebView web = (WebView) detail.findViewById(R.id.wv_newsinfo);
        // The article body comes through loadDataWithBaseURL, not loadUrl, so that call is what is
        // awaited.
        TestServer.await("the article", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // the page has been drawn
        shadowOf(web).getWebViewClient().onPageFinished(web, "www.news.example");
        TestApp.idle();
        return detail;
    }

    /** Share the article (no WeChat here), then take its red envelope, which goes to the balance. */
    @Test
    public void readsAnArticleSharesItAndTakesItsRedEnvelope() throws Exception {
        // The account is kept to check its money and the server records by user id.
        State.Account a = Welfare.login(0, 0, 0);
        final RedNewDetailActivity detail = article(0);
        assertEquals("福巴便利店年终大促", TestApp.text(detail, R.id.news_title));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_newsinfo)).getLastLoadDataWithBaseURL().data.contains("全场商品八折起"));
        // The envelope button gets its claim text only after the server's check answers, so it is
        // polled.
        TestServer.await("the envelope check", () -> TestApp.text(detail, R.id.tv_getRed).equals("领取红包"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_getRed).getVisibility());

        TestApp.tap(detail, R.id.img_share);
        TestApp.pause();
        TestApp.tap(TestApp.popup().getContentView(), R.id.ll_wechat);
        TestServer.await("the share", () -> TestApp.snack(detail).equals("未检测到微信客户端,请安装客户端后重试!!!"));
        // Looks for a share record whose first element is this user's id and whose second element
        // is 1.
        assertTrue(TestApp.state().welfare.shares.values().stream().anyMatch(s -> s[0] == a.userId && s[1] == 1));

        TestApp.tap(detail, R.id.tv_getRed);
        TestServer.await("the envelope", () -> TestApp.popup().isShowing() && TestApp.popup().getContentView().findViewById(R.id.tv_yyy_sj) != null);
        assertEquals("便利店现金红包", ((TextView) TestApp.popup().getContentView().findViewById(R.id.tv_yyy_sj_jj)).getText().toString());
        TestApp.tap(TestApp.popup().getContentView(), R.id.btn_sure);
        // Confirming the popup finishes the detail screen and starts the main screen.
        TestServer.await("the claim", detail::isFinishing);
        TestApp.started(detail, NewUserActivity.class);
        // The 0.001 delta absorbs double rounding in the balance.
        assertEquals(5.0, a.money, 0.001);
        // The claim must be stored for envelope 301 with status 1 for this user.
        assertTrue(TestApp.state().red.userReds.stream().anyMatch(u -> u.userId == a.userId && u.redbagId == 301 && u.status == 1));
    }

    /** Sharing to QQ zone goes to that platform (no QQ here). */
    @Test
    public void sharesAnArticleToQQZone() throws Exception {
        Welfare.login(0, 0, 0);
        final RedNewDetailActivity detail = article(0);
        TestApp.tap(detail, R.id.img_share);
        TestApp.pause();
        TestApp.tap(TestApp.popup().getContentView(), R.id.ll_qqzone);
        TestServer.await("the share", () -> TestApp.snack(detail).equals("未检测到QQ客户端,请安装客户端后重试!!!"));
    }

    /** One envelope per reader and article; an article whose envelope is gone offers none. */
    @Test
    public void aReaderGetsOneEnvelopePerArticleAndNoneWhenItIsGone() throws Exception {
        State.Account a = Welfare.login(0, 0, 0);
        final RedNewDetailActivity detail = article(0);
        TestServer.await("the envelope check", () -> TestApp.text(detail, R.id.tv_getRed).equals("领取红包"));
        TestApp.tap(detail, R.id.tv_getRed);
        TestServer.await("the envelope", () -> TestApp.popup() != null && TestApp.popup().isShowing());
        // After one claim, the same button shows the refusal text at once.
        assertEquals("不可再次领取该新闻红包", TestApp.text(detail, R.id.tv_getRed));

        // Opening the same article again gives a new detail screen, and the server's check refuses
        // it.
        final RedNewDetailActivity again = article(0);
        TestServer.await("the envelope check", () -> TestApp.text(again, R.id.tv_getRed).equals("不可再次领取该新闻红包"));
        // The refused button is also made unclickable.
        assertFalse(again.findViewById(R.id.tv_getRed).isClickable());
        // Exactly one claim record exists for this user, so the second visit added none.
        assertEquals(1, TestApp.state().red.userReds.stream().filter(u -> u.userId == a.userId).count());

        // Position 1 is an article whose envelope is gone; its button is hidden entirely rather
        // than refused.
        RedNewDetailActivity gone = article(1);
        assertEquals(View.GONE, gone.findViewById(R.id.tv_getRed).getVisibility());
    }
}
