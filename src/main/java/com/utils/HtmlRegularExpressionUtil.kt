package com.utils

/**
 * 描述：把接口返回的 HTML 片段整理成 WebView 可直接加载的页面
 */
object HtmlRegularExpressionUtil {
    /**
     * 去掉 img 的固定宽高，图片按屏幕宽度显示；null 返回空字符串
     */
    fun getHtmlContent(html: String?): String {
        if (html.isNullOrEmpty()) return ""
        // Matches width or height with a double-quoted, single-quoted or bare value, along with
        // the space before it.
        val size = Regex("\\s(width|height)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)", RegexOption.IGNORE_CASE)
        // Only img tags are changed: <img src="a.png" width="600"> becomes <img src="a.png">.
        val body = Regex("<img[^>]*>", RegexOption.IGNORE_CASE).replace(html) { it.value.replace(size, "") }
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                "<style>img{max-width:100%;height:auto;}</style></head><body>" + body + "</body></html>"
    }
}
