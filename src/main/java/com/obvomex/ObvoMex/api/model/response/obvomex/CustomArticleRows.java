package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * A row of a custom article.
 */
public class CustomArticleRows {
}
