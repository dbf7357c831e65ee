package app.topics

import androidx.privacysandbox.ads.adservices.topics.TopicsManager

/**
 * Holds the topics manager that fetchTopics asks.
 */
class TopicsSource(val topicsManager: TopicsManager)
