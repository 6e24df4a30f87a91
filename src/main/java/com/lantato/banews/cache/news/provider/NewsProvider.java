/*
 * Adds nothing to FireworkProvider; all of this provider's behavior comes from that base class.
 */
package com.lantato.banews.cache.news.provider;

import com.lantato.banews.provider.base.FireworkProvider;

public class NewsProvider extends FireworkProvider {
}
