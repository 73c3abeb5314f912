package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

/** The home tab's rules in the backend stand-in: feeds and their paging, likes, comments, favorites, publishing. */
public class NewsApiTest extends ApiTestBase {

    @Before
    public void resetStore() throws IOException {
        BackendServer.reset();
        login("13800000001", "123456");
    }

    @Test
    public void feedPagesStayPutWhileNewsIsPublishedAndChannelsFilter() throws IOException {
        // category 1 holds 12 news: page 1 the newest 10, then 2
        JsonObject first = data("api/news/get_nws_list.html", "category_id=1&page=1&max_news_id=");
        assertEquals(10, first.getAsJsonArray("list").size());
        assertEquals(1, first.get("has_more_data").getAsInt());
        String maxId = first.get("max_news_id").getAsString();
        assertEquals(maxId, id(first.getAsJsonArray("list"), 0));

        publish("新闻一则", 1, "440300", "");
        // page 2 with page 1's max id is not shifted by the new news; a refresh shows it first
        JsonObject second = data("api/news/get_nws_list.html", "category_id=1&page=2&max_news_id=" + maxId);
        assertEquals(2, second.getAsJsonArray("list").size());
        assertEquals(0, second.get("has_more_data").getAsInt());
        assertEquals("新闻一则", data("api/news/get_nws_list.html", "category_id=1&page=1").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("title").getAsString());

        // the city channel (-2) has the city's news only; the recommended (-1) all categories
        JsonArray beijing = data("api/news/get_nws_list.html", "category_id=-2&city_code=110100").getAsJsonArray("list");
        assertEquals(2, beijing.size());
        assertEquals("献血屋新增三处站点", beijing.get(0).getAsJsonObject().get("title").getAsString());
        assertEquals(0, data("api/news/get_nws_list.html", "category_id=-2&city_code=").getAsJsonArray("list").size());
        // 17 seed news and the new one
        assertEquals(8, data("api/news/get_nws_list.html", "category_id=-1&page=2").getAsJsonArray("list").size());
    }

    @Test
    public void searchFindsTitleOrTextInTheCategory() throws IOException {
        JsonArray phones = data("api/news/get_nws_search_list.html", "category_id=-1&keyword=" + enc("手机")).getAsJsonArray("list");
        assertEquals(1, phones.size());
        assertEquals("2", id(phones, 0));
        // a word of the text only, and a category without it
        assertEquals(1, data("api/news/get_nws_search_list.html", "category_id=-1&keyword=" + enc("铰链")).getAsJsonArray("list").size());
        assertEquals(0, data("api/news/get_nws_search_list.html", "category_id=4&keyword=" + enc("手机")).getAsJsonArray("list").size());
        assertEquals(ApiError.FAIL, post("api/news/get_nws_search_list.html", "category_id=-1&keyword=").get("errcode").getAsInt());
    }

    @Test
    public void likeCommentAndFavoriteAreTheUsersAndNeedLogin() throws IOException {
        assertEquals(1, data("api/news/news_agree.html", "news_id=3").get("agree_count").getAsInt());
        data("api/news/news_comment.html", "news_id=3&content=" + enc("第一条"));
        data("api/news/news_comment.html", "news_id=3&content=" + enc("第二条"));
        JsonObject detail = data("api/news/get_news_detail.html", "news_id=3");
        assertEquals(1, detail.get("is_agree").getAsInt());
        assertEquals(2, detail.get("reply_count").getAsInt());
        JsonArray comments = data("api/news/get_news_comment_list.html", "news_id=3&next_cid=").getAsJsonArray("data");
        assertEquals("第二条", comments.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("张伟", comments.get(0).getAsJsonObject().get("nick_name").getAsString());
        // a second like takes it back
        assertEquals(0, data("api/news/news_agree.html", "news_id=3").get("is_agree").getAsInt());

        // the favorite shows in the me area's favorites list, and goes again
        assertEquals(1, data("api/news/news_favorite.html", "news_id=3").get("is_favorite").getAsInt());
        assertTrue(data("api/user/get_favorite_list.html", "page=1").toString().contains("地铁五号线"));
        assertEquals(0, data("api/news/news_favorite.html", "news_id=3").get("is_favorite").getAsInt());

        cookie = null;
        assertEquals(ApiError.NOT_LOGGED_IN, post("api/news/news_comment.html", "news_id=3&content=x").get("errcode").getAsInt());
        assertEquals(0, data("api/news/get_news_detail.html", "news_id=3").get("is_agree").getAsInt());
    }

    @Test
    public void publishingRefusesRepeatsAndPaysTheRedEnvelopeWithThePayPassword() throws IOException {
        assertEquals(0, publishBody("标题", 3, "440300", "s1", "").get("errcode").getAsInt());
        assertEquals("请勿重复提交", publishBody("标题", 3, "440300", "s1", "").get("message").getAsString());
        assertEquals("请选择分类", publishBody("标题", 99, "440300", "s2", "").get("message").getAsString());

        // 10 with the 5% rate costs 10.50, taken from the wallet only with the right pay password
        BackendServer.store().find("users", "user_id", "10001").addProperty("payment_pwd", "123456");
        assertEquals(10.5, data("api/v181.news/get_red_pay_info.html", "hb_money=10").get("total").getAsDouble(), 0.001);
        String hb = "&has_hb=1&hb_money=10&hb_num=2&hb_mode=1";
        assertEquals(NewsApi.WRONG_PAY_PASSWORD, publishBody("红包", 3, "440300", "s3", hb + "&pay_password=000000").get("errcode").getAsInt());
        assertEquals(0, publishBody("红包", 3, "440300", "s4", hb + "&pay_password=123456").get("errcode").getAsInt());
        assertEquals("989.50", Store.s(BackendServer.store().find("wallets", "user_id", "10001"), "balance"));

        // with review on, the news waits: not in the feed, but its author sees it
        BackendServer.store().object("news_submit_config").addProperty("need_audit", 1);
        String id = publishBody("待审核", 4, "440300", "s5", "").getAsJsonObject("data").get("news_id").getAsString();
        assertTrue(!data("api/news/get_nws_list.html", "category_id=4").toString().contains("待审核"));
        assertEquals("待审核", data("api/news/get_news_detail.html", "news_id=" + id).get("title").getAsString());
        cookie = null;
        assertEquals(ApiError.FAIL, post("api/news/get_news_detail.html", "news_id=" + id).get("errcode").getAsInt());
    }

    @Test
    public void weatherIsTheNearestCitysAndPlatformMessagesCountOnce() throws IOException {
        assertEquals("广州市", data("api/common/get_weather_info.html", "lat=23.1&lng=113.3").get("city_name").getAsString());
        // one row per new message, newest first, each with its message under its platform's newest title
        JsonArray records = data("api/message/get_new_message_record.html", "").getAsJsonArray("data");
        assertEquals(3, records.size());
        assertEquals("P2001", records.get(1).getAsJsonObject().get("platform_num").getAsString());
        assertEquals("2", records.get(1).getAsJsonObject().getAsJsonArray("msg_list").get(0).getAsJsonObject().get("pid").getAsString());
        assertEquals("夏季饮品上新", records.get(1).getAsJsonObject().get("title").getAsString());
        assertEquals(0, data("api/message/get_new_message_record.html", "").getAsJsonArray("data").size());
        assertEquals("2", data("api/message/get_platform_index_list.html", "platform_num=P2001&last_pid=3")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("pid").getAsString());
    }

    private void publish(String title, int categoryId, String cityCode, String extra) throws IOException {
        assertEquals(0, publishBody(title, categoryId, cityCode, "sign-" + title, extra).get("errcode").getAsInt());
    }

    private JsonObject publishBody(String title, int categoryId, String cityCode, String sign, String extra) throws IOException {
        return post("api/v181.news/submit_news.html", "title=" + enc(title) + "&category_id=" + categoryId + "&city_code=" + cityCode
                + "&submit_sign=" + sign + "&contents=" + enc("[{\"content\":\"正文\",\"images\":[]}]") + extra);
    }

    private static String id(JsonArray list, int i) {
        return list.get(i).getAsJsonObject().get("news_id").getAsString();
    }
}
