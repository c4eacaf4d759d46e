/*
 * Builds an article body inside a LinearLayout from the article's content blocks, turning each
 * block into an image, caption, text, list, blockquote, table or embedded web view, and routes
 * taps on links in that body to the right screen. generateExclusiveNewsArticle clears the
 * container and hands each block to an add helper by type. Every helper appends through
 * addViewWithMargin, so spacing and side padding are set in one place. HTML text goes through
 * createContentView, which reduces markup and builds a link-aware TextView with
 * createHtmlTextView. Link and image taps end in handleLinkClick, which tries app-link parsing
 * first, then deep links for the app's own hosts, then an in-app web page.
 */
package com.tormevia.nmg.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tormevia.jetsonews.R
import com.tormevia.nmg.activity.DeepLinkActivity
import com.tormevia.nmg.activity.ImageGalleryActivity
import com.tormevia.nmg.activity.MainActivity
import com.tormevia.nmg.activity.TagListActivity
import com.tormevia.nmg.activity.WebViewActivity
import com.tormevia.nmg.model.Content
import com.tormevia.nmg.model.NewsDetail
import com.tormevia.nmg.widget.DetailWebview

import app.util.dpToPx
import app.util.getHtmlHeadPrefix
import app.util.requestManager
import app.links.Actionable
import app.links.UrlHandler

import java.net.URI
import java.util.Locale

import kotlin.math.min

/**
 * Used as the left and right margin of every child except DetailWebview, and subtracted twice from
 * the screen width when sizing images.
 */
@JvmField val horizontalPadding = 17f.dpToPx().toInt()
@JvmField val mediumSpacing = 15f.dpToPx().toInt()
/**
 * Used only for captions, so a caption sits closer to its image than blocks sit to each other.
 */
private val smallSpacing = 5f.dpToPx().toInt()

/**
 * TextView.textSize is in sp, so body, list and blockquote text are 16sp unless a heading tag
 * overrides it.
 */
val bodyTextSize = 16f

/**
 * Reuses the view's own MarginLayoutParams when it has them, which keeps the explicit sizes set on
 * images and the bottom spacer. Otherwise it creates full-width, wrap-height params; plain
 * non-margin params are replaced.
 */
private fun addViewWithMargin(layout: LinearLayout, view: View, smallMargin: Boolean = false) {
    (view.layoutParams as? ViewGroup.MarginLayoutParams
        ?: ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)).let { layoutParams ->
        layoutParams.topMargin = when {
            // childCount is read before addView, so only the first child added to the container
            // gets no top gap.
            layout.childCount <= 0 -> {
                0
            }
            smallMargin -> {
                smallSpacing
            }
            else -> {
                mediumSpacing
            }
        }
        // Web views keep zero side margins and span the full container width.
        if (view !is DetailWebview) {
            layoutParams.rightMargin = horizontalPadding
            layoutParams.leftMargin = horizontalPadding
        }
        layout.addView(view, layoutParams)
    }
}

/**
 * Renders at most the first three blocks: five blocks give indices 0, 1 and 2, and a null list
 * gives none, leaving only the spacer. Unknown types draw nothing but still use up one of the
 * three slots.
 */
fun Context.generateExclusiveNewsArticle(container: LinearLayout, data: NewsDetail) {
    // Clearing first means calling this again on the same container replaces the article instead
    // of appending to it.
    container.removeAllViews()

    (0 until min(data.content?.size ?: 0, 3)).forEach { contentIndex ->
        val content = data.content!![contentIndex]
        // "html" and "author" share the text helper with "text", but only "text" gets the plain
        // styled TextView there.
        when (content.type) {
            "image" -> {
                addImageContent(
                    context = this,
                    layout = container,
                    newsDetail = data,
                    content = content
                )
            }
            "text", "html", "author" -> {
                addTextContent(
                    context = this,
                    layout = container,
                    content = content
                )
            }
            "table" -> {
                addTableContent(
                    context = this,
                    layout = container,
                    newsDetail = data,
                    content = content
                )
            }
            "embed" -> {
                addEmbedContent(
                    context = this,
                    layout = container,
                    newsDetail = data,
                    content = content
                )
            }
            else -> {
            }
        }
    }

    // Bottom Space
    addViewWithMargin(
        container,
        View(this).apply {
            // The 250dp height survives addViewWithMargin because these are MarginLayoutParams; it
            // still gets a top margin and side margins.
            layoutParams =
                ViewGroup.MarginLayoutParams(MATCH_PARENT, 250f.dpToPx().toInt())
        }
    )
}

/**
 * Adds an embedded Facebook post or Instagram item. Other social media are skipped.
 */
private fun addEmbedContent(
    context: Context,
    layout: LinearLayout,
    newsDetail: NewsDetail,
    content: Content
) {
    // The safe-call comparison can only be true when properties is non-null, so the later !! on
    // properties holds.
    if (content.properties?.social_media == "facebook_post") {
        // Uses the first category's id as text, or null when the category list is null or empty.
        val headerCategoryId = newsDetail.category.let {
            if (it.isNullOrEmpty()) {
                null
            } else {
                it[0].id.toString()
            }
        }
        DetailWebview(
            mContext = context,
            detailId = newsDetail.id.toString(),
            detailTitle = newsDetail.title ?: "",
            categoryId = headerCategoryId,
            newsDetail = newsDetail
        ).run {
            loadUrl(content.properties!!.embeded_media)

            // apply returns the web view itself, so run yields the view and the whole if
            // expression passes it to let below.
            apply {
                applyAnchorTag(content)
            }
        }
    } else if (content.properties?.social_media == "instagram") {
        val headerCategoryId = newsDetail.category.let {
            if (it.isNullOrEmpty()) {
                null
            } else {
                it[0].id.toString()
            }
        }
        // Wraps the raw embed markup in a minimal page whose viewport meta fixes the scale and
        // disables zooming.
        val htmlData =
            "<!DOCTYPE html>\n<html>\n<head>\n" +
            "\t<meta name=\"viewport\" charset=\"utf-8\" content=\"initial-scale=1,user-scalable=no\">\n</head>\n" +
            "<body>\n" + content.properties!!.content +
            "\n</body>\n</html>"

        DetailWebview(
            mContext = context,
            detailId = newsDetail.id.toString(),
            detailTitle = newsDetail.title ?: "",
            categoryId = headerCategoryId,
            newsDetail = newsDetail
        ).run {
            // The Instagram base URL makes relative links and scripts in the embed markup resolve
            // against that site.
            loadDataWithBaseURL(IG_OFFICIAL_URL, htmlData, "text/html", "UTF-8", null)

            apply {
                applyAnchorTag(content)
            }
        }
    } else {
        // Any other social_media value leaves the function here, so let never runs and nothing is
        // added.
        return
    }.let {
        addViewWithMargin(layout = layout, view = it)
    }
}

/**
 * The image view and the caption are built independently, so a block with a caption but an empty
 * url still shows its caption.
 */
private fun addImageContent(
    context: Context,
    layout: LinearLayout,
    newsDetail: NewsDetail,
    content: Content
) {
    // Image taps use newsDetail.categoryId, not the first-category id that the web views use.
    val categoryId = newsDetail.categoryId

    val imageView = content.properties?.let { properties ->
        if (!TextUtils.isEmpty(properties.url)) {
            ImageView(context).apply {
                applyAnchorTag(content)

                setOnClickListener { view ->
                    onImageContentClick(
                        content = content,
                        context = context,
                        newsDetail = newsDetail,
                        categoryId = categoryId,
                        view = view
                    )
                }
                val requestBuilder =
                    context.requestManager().load(properties.url).priority(Priority.LOW)
                // With known dimensions, the decode is downsampled to 200 px wide at the source
                // aspect ratio. Otherwise the image skips Glide's memory cache and uses the
                // automatic disk cache strategy.
                if (properties.width > 0 && properties.height > 0) {
                    // Example: width 400 and height 300 give a 200×150 request.
                    val scalingRatio = 200f / properties.width
                    requestBuilder.override(200, (properties.height * scalingRatio).toInt())
                } else {
                    requestBuilder.skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                }
                requestBuilder.into(this)

                // Sizes the view to the screen width minus both side paddings, keeping the aspect
                // ratio. With a 1080 px screen, 51 px padding and a 400×300 image, the view is 978
                // px wide and 733 px high (978·300/400 = 733.5, truncated). Without dimensions the
                // view has no params and wraps its content.
                if (properties.width > 0 && properties.height > 0) {
                    val displayMetrics = DisplayMetrics()
                    (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
                        displayMetrics
                    )
                    val viewWidth = displayMetrics.widthPixels - horizontalPadding * 2
                    layoutParams = ViewGroup.MarginLayoutParams(
                        viewWidth,
                        (properties.height * viewWidth * 1.0f / properties.width).toInt()
                    )
                }
            }
        } else {
            null
        }
    }

    // Add image view
    if (imageView != null) {
        addViewWithMargin(layout = layout, view = imageView)
    }

    val imageCaption = content.properties?.let { properties ->
        if (!TextUtils.isEmpty(properties.caption)) {
            TextView(context).apply {
                // Captions are grey and 14sp, smaller than the 16sp body text.
                setTextColor(Color.parseColor("#999999"))
                textSize = 14f
                gravity = Gravity.START
                text = properties.caption

                applyAnchorTag(content)
            }
        } else {
            null
        }
    }

    // Add image caption
    if (imageCaption != null) {
        addViewWithMargin(layout = layout, view = imageCaption, smallMargin = true)
    }
}

/**
 * A block with its own link opens that link. Otherwise the gallery opens at this image.
 */
private fun onImageContentClick(
    content: Content,
    context: Context,
    newsDetail: NewsDetail,
    categoryId: String?,
    view: View
) {
    if (!TextUtils.isEmpty(content.link)) {
        handleLinkClick(
            originalUrl = content.link!!,
            context = context,
            onLinkOpened = { }
        )
    } else {
        // Runs before imageList and imageCaption are read, so the gallery receives whatever values
        // it leaves in them.
        newsDetail.reloadAlbumImages()
        // The !! on url holds because this listener is only set on image views built from a
        // non-empty url.
        ImageGalleryActivity.start(
            context = context,
            from_img_url = content.properties!!.url!!,
            categoryId = categoryId,
            imageList = newsDetail.imageList,
            imageCaption = newsDetail.imageCaption
        )
    }
}

private fun addTableContent(
    context: Context,
    layout: LinearLayout,
    newsDetail: NewsDetail,
    content: Content
) {
    val tableWebView = content.properties?.let { properties ->
        if (!TextUtils.isEmpty(properties.content)) {
            val headerCategoryId = newsDetail.category.let {
                if (it.isNullOrEmpty()) {
                    null
                } else {
                    it[0].id.toString()
                }
            }

            DetailWebview(
                mContext = context,
                detailId = newsDetail.id.toString(),
                detailTitle = newsDetail.title ?: "",
                categoryId = headerCategoryId,
                newsDetail = newsDetail
            ).apply {
                // The prefix must leave a <style> element open, since the article CSS is appended
                // next and the closing </style> follows it.
                val finalData = buildString {
                    append(getHtmlHeadPrefix(context))
                    append(newsDetail.css?.content ?: "")
                    append("</style>\n")
                    append("<title></title>\n")
                    append("</head>\n")
                    append("<body>\n")
                    append(properties.content)
                    append("</body>\n")
                    // Placed after the body so every anchor already exists when it runs. Each
                    // anchor click passes its href to window.jsBridge.onHash, but only when a
                    // jsBridge object is present.
                    append(
                        "<script>\n" +
                            "let aElements = document.getElementsByTagName(\"a\")\n" +
                            "for (var i = 0; i < aElements.length; i++){\n" +
                            "\taElements[i].addEventListener(\"click\", aTagClick)\t\n" +
                            "}\n" +
                            "\n" +
                            "function aTagClick() {\n" +
                            "\twindow.jsBridge && window.jsBridge.onHash(this.href)\n" +
                            "}\n" +
                            "</script>"
                    )
                    append("</html>")
                }
                // With a null base URL, relative links in the table HTML have no site to resolve
                // against.
                loadDataWithBaseURL(null, finalData, "text/html", "UTF-8", null)

                applyAnchorTag(content)
            }
        } else {
            null
        }
    }

    // Table Widget
    if (tableWebView != null) {
        addViewWithMargin(
            layout = layout,
            view = tableWebView
        )
    }
}

/**
 * Non-empty content takes one of four paths: a styled "text" view, an anchor-only marker, a ul/ol
 * list, or generic HTML. Empty content, or a null from createContentView, adds nothing.
 */
private fun addTextContent(
    context: Context,
    layout: LinearLayout,
    content: Content
) {
    val textViewItem = content.properties?.let { properties ->
        if (!TextUtils.isEmpty(properties.content)) {
            if (content.type == "text") {
                // For text type only
                TextView(context).apply {
                    setTextColor(Color.BLACK)
                    textSize = bodyTextSize
                    // Heading tags h1 to h4 override the size and make the text bold; h2 also uses
                    // the primary colour. Any other tag keeps 16sp black.
                    when (properties.tag) {
                        "h1" -> {
                            textSize = 32f
                            setTypeface(null, Typeface.BOLD)
                        }
                        "h2" -> {
                            setTextColor(ContextCompat.getColor(context,
                                R.color.colorPrimary
                            ))
                            textSize = 28f
                            setTypeface(null, Typeface.BOLD)
                        }
                        "h3" -> {
                            textSize = 24f
                            setTypeface(null, Typeface.BOLD)
                        }
                        "h4" -> {
                            textSize = 18f
                            setTypeface(null, Typeface.BOLD)
                        }
                    }
                    // Source newlines are dropped first, so only <br/> produces line breaks. No
                    // other markup is interpreted on this path.
                    text = properties.content!!.replace("\n", "").replace("<br/>", "\n")

                    applyAnchorTag(content)
                }
            } else if (!TextUtils.isEmpty(properties.anchor)) {
                // Anchor tag
                View(context).apply {
                    applyAnchorTag(content)
                }
            } else if (properties.tag == "ul" || properties.tag == "ol") {
                // For list items only
                val indicator = properties.tag!!
                // Each <li> body becomes one line, numbered for ol and bulleted for ul. For
                // example, ol "<li>A</li><li>B</li>" becomes "1. A<br/>2. B", and
                // createHtmlTextView later turns <br/> into line breaks.
                createContentView(
                    context = context,
                    content = "<li>(.*?)</li>".toRegex(RegexOption.IGNORE_CASE)
                        .findAll(properties.content ?: "")
                        .mapIndexed { index, matchResult ->
                            val item = matchResult.groups[1]?.value ?: ""
                            if (indicator == "ol") "${index + 1}. $item" else "\u2022 $item"
                        }
                        .joinToString("<br/>"),
                    onLinkClick = null,
                    onLinkHandled = { }
                ).apply {
                    // createContentView returns an inflated blockquote layout when the list HTML
                    // holds a blockquote, so text styling applies only to a TextView.
                    if (this is TextView) {
                        textSize = bodyTextSize
                        setTextColor(Color.BLACK)
                    }
                }?.apply {
                    applyAnchorTag(content)
                }
            } else {
                // Any html data
                createContentView(
                    context = context,
                    content = properties.content!!,
                    onLinkClick = null,
                    onLinkHandled = { }
                )?.apply {
                    applyAnchorTag(content)
                }
            }
        } else {
            null
        }
    }

    // Text Widget
    if (textViewItem != null) {
        addViewWithMargin(
            layout = layout,
            view = textViewItem
        )
    }
}

/**
 * Sets the view's tag only when the anchor is non-empty; otherwise any existing tag is left as it
 * was.
 */
private fun View.applyAnchorTag(content: Content) {
    val anchor = content.properties?.anchor

    if (!TextUtils.isEmpty(anchor)) {
        tag = content.properties!!.anchor
    }
}

/**
 * Builds a clickable TextView from HTML in which only <a> elements are interpreted; other tags
 * stay in the text. <br/> becomes a newline. Each anchor is then replaced by its link text and
 * given a URLSpan.
 */
fun createHtmlTextView(
    context: Context,
    html: String,
    onLinkClick: ((String) -> Boolean)?,
    onLinkHandled: ((String) -> Unit)?
): TextView {
    val textView = TextView(context)
    var newHtml = html.replace("<br/>", "\n")
    val aTagRegex = "<\\s*a[^>]*>(.*?)<\\s*/\\s*a>".toRegex(RegexOption.IGNORE_CASE)
    // Matches any opening tag followed by any closing tag, even with different names, and captures
    // the text between them.
    val nonAtagRegex = "<\\s*[a-z]+[^>]*>(.*?)<\\s*/\\s*[a-z]+>".toRegex(RegexOption.IGNORE_CASE)
    val imageTagRegex = "<\\s*img+[^>]*\\/>".toRegex(RegexOption.IGNORE_CASE)
    val urlRegex = "href=\"([^\"]+)\"".toRegex(RegexOption.IGNORE_CASE)
    var result = aTagRegex.find(newHtml)
    val positions = mutableListOf<IntRange>()
    val urls = mutableListOf<String>()
    // Searches always restart from the beginning, but earlier anchors are already replaced. Each
    // recorded range therefore stays valid in the final string, unless link text itself contains
    // anchor markup. For example, 'Go <a href="x">here</a> now' becomes "Go here now", with url
    // "x" and range 3..7.
    while (result != null) {
        var text = result.groups[1]?.value ?: ""
        val spannableTextBuilder = StringBuilder()
        text = text.replace(imageTagRegex, "")
        // The bodies of nested tags are kept as link text, or the plain text when there are none.
        // Image tags were removed first because they have no body.
        var group = nonAtagRegex.find(text)
        // Each pass keeps one inner tag's body and deletes that whole tag, so '<b>Hi</b>' inside a
        // link yields "Hi".
        while (group != null) {
            spannableTextBuilder.append(group.groups[1]?.value ?: "")
            text = text.replaceFirst(group.groups[0]?.value ?: "", "")
            group = nonAtagRegex.find(text)
        }
        if (spannableTextBuilder.isEmpty()) spannableTextBuilder.append(text)
        // Takes the first double-quoted href in the anchor's opening tag, or an empty string when
        // there is none.
        val url = urlRegex.find(result.groups[0]?.value ?: "")?.groups?.get(1)?.value ?: ""
        urls.add(url)
        val startingPosition = result.groups[0]!!.range.first
        // The range's last value holds the exclusive end, and setSpan below uses it that way.
        val endingPosition = startingPosition + spannableTextBuilder.length
        positions.add(IntRange(startingPosition, endingPosition))

        // Kotlin's String.replaceFirst(String, String) replaces literal text. The first occurrence
        // is the match just found, because any earlier identical text would have matched first.
        newHtml = newHtml.replaceFirst(result.groups[0]?.value ?: "", spannableTextBuilder.toString())
        result = aTagRegex.find(newHtml)
    }
    val spannableString = SpannableStringBuilder(newHtml)
    var urlIndex = 0
    urls.forEach { url ->
        val urlSpan = object : URLSpan(url) {
            // Without a handler, or when the handler returns false, the link goes to
            // handleLinkClick. A true return means the caller has dealt with it.
            override fun onClick(widget: View) {
                if (onLinkClick == null) {
                    handleLinkClick(url, context, onLinkHandled)
                } else if (!onLinkClick(url)) {
                    handleLinkClick(url, context, onLinkHandled)
                } else {
                    // Ignore if the URL is handled by the link click event handler.
                }
            }
        }
        spannableString.setSpan(
            urlSpan,
            positions[urlIndex].first,
            positions[urlIndex].last,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        urlIndex++
    }
    textView.text = spannableString
    textView.linksClickable = true
    // LinkMovementMethod delivers taps to the spans; without it, onClick above would never run.
    textView.movementMethod = LinkMovementMethod.getInstance()
    return textView
}

/**
 * Returns null when nothing remains after removing newlines and the empty macroaftertag pair.
 * Otherwise it returns a link-aware text view or, when the HTML holds a blockquote, an inflated
 * blockquote layout.
 */
private fun createContentView(
    context: Context,
    content: String,
    onLinkClick: ((String) -> Boolean)?,
    onLinkHandled: ((String) -> Unit)?
): View? {
    var newContent = content
        .replace("\n", "")
        .replace("<macroaftertag></macroaftertag>", "")

    if (newContent.isEmpty()) {
        return null
    }
    val blockQuoteRegex = "<\\s*blockquote[^>]*>(.*?)<\\s*/\\s*blockquote>"
        .toRegex(RegexOption.IGNORE_CASE)

    val blockQuoteRegexResult = blockQuoteRegex.findAll(newContent)
    val blockquoteGroup = blockQuoteRegexResult.firstOrNull()
    // When a blockquote is found, only the body of the first one is shown; content outside it is
    // not rendered.
    return if (blockquoteGroup == null) {
        // Normal strings
        createHtmlTextView(
            context = context,
            html = stripParagraphTags(newContent)
                .replace("</strong>", "")
                .replace("<strong>", "")
                .replace("</em>", "")
                .replace("<em>", "")
                .replace("<h3>", "")
                .replace("</h3>", ""),
            onLinkClick = onLinkClick,
            onLinkHandled = onLinkHandled
        )
    } else {
        // Block quote strings
        val blockquoteStr = blockquoteGroup.groups[1]
        // The first heading loses its opening tags and gets a blank line after it; later headings
        // get blank lines on both sides. For example, "<h3><strong>T</strong></h3>body" becomes
        // "T\n\nbody". The final strip removes every remaining tag, including <a>, so this text
        // view shows no links.
        val blockquote = stripParagraphTags(blockquoteStr!!.value)
            .replace("<br/>", "\n")
            .replaceFirst("</strong></h3>", "\n\n")
            .replaceFirst("<h3><strong>", "")
            .replace("<h3><strong>", "\n\n")
            .replace("</strong></h3>", "\n\n")
            .replace("</strong>", "")
            .replace("<strong>", "")
            .replace(htmlTagRegex, "")
        // With a null root, the layout's root params are not applied; addViewWithMargin gives it
        // full-width params later.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_blockquote_view, null)
        val linearLayoutContent = view.findViewById<LinearLayout>(R.id.llContent)
        // If the layout has no llContent, the blockquote view is returned without any text.
        if (linearLayoutContent != null) {
            val textView = createHtmlTextView(
                context = context,
                html = blockquote,
                onLinkClick = onLinkClick,
                onLinkHandled = onLinkHandled
            ).apply {
                setTextColor(ContextCompat.getColor(context, R.color.blockquote))
                textSize = bodyTextSize
                includeFontPadding = false
                typeface = Typeface.createFromAsset(context.assets, "NotoSansTC-Bold.otf")
            }
            linearLayoutContent.addView(textView)
        }
        view
    }
}

private val htmlTagRegex = "<[^>]*>".toRegex()

/**
 * Turns each <p> body, and each stretch of text around the paragraphs, into its own line and drops
 * the final newline. For example, "a<p>b</p><p>c</p>d" gives "a\nb\nc\nd". Text without paragraphs
 * is returned unchanged.
 */
fun stripParagraphTags(content: String): String {
    val paragraphRegex = "<\\s*p[^>]*>(.*?)<\\s*/\\s*p>".toRegex(RegexOption.IGNORE_CASE)
    val paragraphRegexResult = paragraphRegex.findAll(content)

    if (!paragraphRegexResult.iterator().hasNext()) {
        return content
    }

    val returnBuilder = StringBuilder()
    var lastEndPoint = 0

    paragraphRegexResult.forEach { matchResult ->
        if (matchResult.range.first != lastEndPoint) {
            val betweenBlock = content.substring(lastEndPoint, matchResult.range.first)
            returnBuilder.append(betweenBlock).append("\n")
        }

        val matchString = matchResult.groups[1]!!.value

        returnBuilder.append(matchString).append("\n")

        lastEndPoint = matchResult.range.last + 1
    }

    if (lastEndPoint < content.length) {
        val betweenBlock = content.substring(lastEndPoint)
        returnBuilder.append(betweenBlock).append("\n")
    }

    // At least one match was appended, so the builder ends with "\n" and this index is never
    // negative.
    val lastEndIndex = returnBuilder.length - 1

    return returnBuilder.removeRange(lastEndIndex, returnBuilder.length).toString()
}

/**
 * The trimmed link goes first to UrlHandler. Only when it returns null is the link parsed as a
 * URI. A link that fails to parse is logged and opens nothing.
 */
fun handleLinkClick(
    originalUrl: String,
    context: Context,
    onLinkOpened: ((String) -> Unit)? = null
) {
    var url = originalUrl.trim()
    val properties = UrlHandler.parseUrl(url, context)

    if (properties == null) {
        var subUrlStr: String? = null
        var uri: URI? = null

        try {
            uri = URI(url)
        } catch (ex: Exception) {
            Log.e(
                "NewsArticleViewHelper",
                "Failed to parse URI from url string '$url', error: ${ex.message}"
            )
        }

        if (uri != null) {
            // Only the URI host is lowercased, so the configured host entries must already be
            // lowercase to match.
            val isNotHost =
                context.resources.getStringArray(R.array.app_link_hosts).none {
                    uri.host?.lowercase(Locale.ROOT) == it
                }

            if (uri.host == null || isNotHost) {
                // Not one of the app's own hosts
            } else {
                // Link to one of the app's own hosts: the part after the scheme goes to the deep link screen.
                val idx = url.indexOf("://")
                if (idx > -1) {
                    subUrlStr = url.substring(idx + 3)
                }
            }

            // A link with a fragment is tracked as an anchor event on both the web and deep-link
            // paths.
            if (!TextUtils.isEmpty(uri.fragment)) {
                TrackingManager.instance.trackEvent("anchor_point")
            }

            // onLinkOpened runs only when the link opens in the web view, not when it goes to the
            // deep-link screen.
            if (subUrlStr == null) {
                WebViewActivity.open(context, url)
                onLinkOpened?.invoke(url)
            } else {
                Log.d(
                    "NewsArticleViewHelper",
                    "PostID in the link: $subUrlStr"
                )
                DeepLinkActivity.start(context, subUrlStr, false, url)
            }
        }
    } else {
        // Follow our universal link path, get the app link action data
        openAppLink(context, properties, url)?.let { onLinkOpened?.invoke(it) }
    }
}

/**
 * Opens the page an app link names: a tag list, a web page ("iab"), or the main screen's search,
 * kiss directory or iTrial page. Returns the web address opened, if any.
 */
fun openAppLink(context: Context, action: Actionable, link: String): String? {
    val data = action.data
    when (data[ActionDataKey.PAGE]) {
        // These are hard casts, so a missing or differently typed id or name throws.
        AppPage.TAG.rawValue -> TagListActivity.start(context, data[ActionDataKey.ID] as Int, data[ActionDataKey.NAME] as String, "tag")
        // A missing or non-string URL gives null, so no page opens and null is returned.
        AppPage.IN_APP_BROWSING.rawValue -> return (data[ActionDataKey.URL] as? String)?.also { WebViewActivity.open(context, it) }
        else -> MainActivity.startWithShareId(context, link)
    }
    return null
}

/**
 * Base URL for Instagram embed pages, so that relative references in the embed markup resolve
 * against the Instagram site.
 */
private const val IG_OFFICIAL_URL = "https://www.instagram.com"
