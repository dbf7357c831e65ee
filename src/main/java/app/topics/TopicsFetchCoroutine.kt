/*
 * Suspends until the topics manager returns topics for the request.
 */
package app.topics

import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest

suspend fun TopicsSource.fetchTopics(request: GetTopicsRequest) = topicsManager.getTopics(request)
