/*
 * Declares an empty class with no fields or methods, unlike BlockChainVo.
 */
package com.example.chaoyun.module.me.vo;

public class BlockChainV2Vo {
}
