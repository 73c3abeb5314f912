/*
 * Response model of blockchain_list entries. BlockchainListDTO is Serializable, so an entry can
 * travel in an Intent extra; any field added to it must be serializable too, as the current
 * primitives and strings are.
 */
package com.example.chaoyun.module.me.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.io.Serializable;
import java.util.List;

/**
 * The data of api/v196.blockchain/bc_getuser_wallet.html.
 */
public class WalletVo extends BaseVo {

    public List<BlockchainListDTO> blockchain_list;

    public static class BlockchainListDTO implements Serializable {

        public String qianbao_id;
        public double sys_wallet;
        public String wallet_unit;
        public double origin_wallet;
        public String qianbao_name;
        public String theme_color;
        public int pay_password;
        public int qrcode_open;
        public int is_open_bc_wallet;
    }
}
