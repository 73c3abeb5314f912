/*
 * The event has one of two forms: the int constructor leaves vo null, and the LianMaiVo
 * constructor leaves state at 0, so a receiver tells the forms apart by whether vo is null.
 */
package app.model;

import com.example.chaoyun.module.im.vo.LianMaiVo;

/**
 * Co-hosting (lian mai) event: either a state code or the IM invitation it came from.
 */
public class LianMaiWrapper {

    public int state;
    public LianMaiVo vo;

    public LianMaiWrapper(int state) {
        this.state = state;
    }

    public LianMaiWrapper(LianMaiVo vo) {
        this.vo = vo;
    }
}
