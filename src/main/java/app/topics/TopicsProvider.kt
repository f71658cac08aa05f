/*
 * Wraps the callback-based TopicsManager in a suspending call. getTopics builds a request through
 * the overridable buildRequest, waits for the manager's response, and copies each returned topic
 * into a TopicsResult.
 */
package app.topics

import adsupport.RequestBuilders
import adsupport.TopicsExecutor
import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.GetTopicsResponse
import android.adservices.topics.TopicsManager
import callback.ContinuationReceiver
import kotlinx.coroutines.suspendCancellableCoroutine

abstract class TopicsProvider(
    val topicsManager: TopicsManager
) {

    /**
     * Subclasses may override this to shape the request. The default returns the builder that
     * RequestBuilders configures.
     */
    open fun buildRequest(request: TopicsRequest): GetTopicsRequest {
        return RequestBuilders.configure(RequestBuilders.newBuilder())
            .build()
    }

    open suspend fun getTopics(request: TopicsRequest): TopicsResult {
        return fetchTopics(request)
    }

    // Suspends until the callback-based TopicsManager delivers its response.
    private suspend fun fetchTopics(request: TopicsRequest): TopicsResult {
        val topicsRequest = buildRequest(request)
        // The coroutine stays suspended until the receiver wrapping the continuation resumes it,
        // and cancelling the caller cancels the wait.
        val response = suspendCancellableCoroutine<GetTopicsResponse> { continuation ->
            topicsManager.getTopics(topicsRequest, TopicsExecutor(0), ContinuationReceiver(continuation))
        }
        // Each topic keeps its taxonomy version, model version and id. An empty response gives an
        // empty TopicsResult.
        val topics = ArrayList<TopicItem>()
        for (item in response.topics) {
            topics += TopicItem(item.taxonomyVersion, item.modelVersion, item.topicId)
        }
        return TopicsResult(topics)
    }
}
