/* The app's own value object inside its customised TUIKit module (com.tencent.qcloud.tim.uikit.modules.vo): red envelope and transfer settings (v196.blockchain_red_envelope/get_config.html). */
package com.tencent.qcloud.tim.uikit.modules.vo;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class RedEnvelopeVo extends BaseVo {
    public ConfigDTO config;

    public static class ConfigDTO implements Serializable {
        public GwbConfigDTO gwb_config;
        public LqConfigDTO lq_config;
        public TzConfigDTO tz_config;
        public List<TzWalletListDTO> tz_wallet_list;

        /** Shopping coins (gouwubi). */
        public static class GwbConfigDTO implements Serializable {
            public String gwb_name;
            public double hongbao_one_max;
        }

        /** Small change (lingqian). */
        public static class LqConfigDTO implements Serializable {
            public double hongbao_one_max;
            public double transfer_one_max;
        }

        /** The default chain token wallet. */
        public static class TzConfigDTO implements Serializable {
            public String qianbao_id;
            public String qianbao_name;
            public String symbol;
            public double hongbao_one_max;
            public double transfer_one_max;
            public int open_service_charge;
            public double service_charge_rate_calc;
            public String service_charge_rate_view;
        }

        public static class TzWalletListDTO implements Serializable {
            public String qianbao_id;
            public String theme_color;
        }
    }
}
