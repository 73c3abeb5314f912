/* Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): custom stickers (none). */
package com.tencent.qcloud.tim.uikit.config;

/**
 * Empty: TUIKit's CustomFaceConfig holds sticker groups added with addFaceGroup, but none can be
 * added here.
 */
public class CustomFaceConfig {
}
