package io.solbevel

/**
 * State of a paged list: a refresh or load-more is running, it has finished, or there is no more.
 */
enum class RvState {
    /**
     * Finish and NoMore both end a load. NoMore also says no further page exists.
     */
    Refresh, LoadMore, Finish, NoMore
}
