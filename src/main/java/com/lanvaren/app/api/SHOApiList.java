/*
 * Declares the app's REST backend as a Retrofit service interface. Retrofit turns each annotated
 * method into an HTTP request. The verb annotation picks the method and a path relative to the
 * Retrofit base URL. @Path values are put into the braces, @QueryMap and @Query entries go into
 * the query string, and the @Body object is serialized by the configured converter. Each method
 * returns an unexecuted Call, which runs on execute() or enqueue(). A Call runs once, so a retry
 * needs clone(). Every reply is parsed into SHOBaseResponse, with T fixing the type of its data
 * field.
 */
package com.lanvaren.app.api;

import com.lanvaren.app.model.authentication.facebook.MergeFacebookAccountRequest;
import com.lanvaren.app.model.authentication.facebook.TokenFBRequest;
import com.lanvaren.app.model.authentication.login.RevokeTokenRequest;
import com.lanvaren.app.model.authentication.login.TokenData;
import com.lanvaren.app.model.authentication.login.TokenRequest;
import com.lanvaren.app.model.authentication.register.RegisterUserRequest;
import com.lanvaren.app.model.authentication.register.UserResponseData;
import com.lanvaren.app.model.authentication.resetpassword.ResetPasswordData;
import com.lanvaren.app.model.authentication.resetpassword.ResetPasswordRequest;
import com.lanvaren.app.model.base.SHOBaseData;
import com.lanvaren.app.model.bookmark.BookmarksData;
import com.lanvaren.app.model.bookmark.add.AddBookmarkData;
import com.lanvaren.app.model.bookmark.add.AddBookmarkRequest;
import com.lanvaren.app.model.bookmark.share.ShareBookmarkRequest;
import com.lanvaren.app.model.chat.AddParticipantsRequest;
import com.lanvaren.app.model.chat.AttachmentsData;
import com.lanvaren.app.model.chat.ConversationData;
import com.lanvaren.app.model.chat.ConversationsData;
import com.lanvaren.app.model.chat.CreateConversationRequest;
import com.lanvaren.app.model.chat.CreateMessageRequest;
import com.lanvaren.app.model.chat.CreateMessageResponse;
import com.lanvaren.app.model.chat.MessagesData;
import com.lanvaren.app.model.chat.ParticipantsData;
import com.lanvaren.app.model.chat.UpdateConversationRequest;
import com.lanvaren.app.model.comment.CommentData;
import com.lanvaren.app.model.comment.CommentsData;
import com.lanvaren.app.model.comment.request.CommentRequest;
import com.lanvaren.app.model.common.BoundingBoxData;
import com.lanvaren.app.model.configuration.ConfigurationData;
import com.lanvaren.app.model.feed.AdData;
import com.lanvaren.app.model.feed.DropOffData;
import com.lanvaren.app.model.feed.FeedData;
import com.lanvaren.app.model.feed.PodcastData;
import com.lanvaren.app.model.feed.PodcastsData;
import com.lanvaren.app.model.insights.audience.AudienceData;
import com.lanvaren.app.model.insights.audience.UserLocationData;
import com.lanvaren.app.model.insights.content.ContentData;
import com.lanvaren.app.model.insights.content.ContentOpinionData;
import com.lanvaren.app.model.insights.interactions.InteractionsData;
import com.lanvaren.app.model.notification.NotificationsData;
import com.lanvaren.app.model.podcast.publish.PublishPodcastRequest;
import com.lanvaren.app.model.podcast.update.UpdatePodcastRequest;
import com.lanvaren.app.model.search.locations.SearchLocationRequest;
import com.lanvaren.app.model.search.locations.SearchLocationsData;
import com.lanvaren.app.model.search.people.SearchPeopleData;
import com.lanvaren.app.model.search.people.SearchPeopleRequest;
import com.lanvaren.app.model.search.tags.SearchTagsData;
import com.lanvaren.app.model.search.tags.SearchTagsRequest;
import com.lanvaren.app.model.tag.promoted.PromotedTagsData;
import com.lanvaren.app.model.tag.trending.TrendingTagsData;
import com.lanvaren.app.model.user.BlockUserRequest;
import com.lanvaren.app.model.user.UserInfoData;
import com.lanvaren.app.model.user.UsersData;
import com.lanvaren.app.model.user.device.AddDeviceRequest;
import com.lanvaren.app.model.user.follow.FollowedUsersData;
import com.lanvaren.app.model.user.follow.FollowingUsersData;
import com.lanvaren.app.model.user.friends.FacebookFriendsData;
import com.lanvaren.app.model.user.friends.FacebookFriendsRequest;
import com.lanvaren.app.model.user.friends.TwitterFriendsData;
import com.lanvaren.app.model.user.friends.TwitterFriendsRequest;
import com.lanvaren.app.model.user.update.UpdateUserRequest;
import com.lanvaren.app.model.user.updatepassword.UpdatePasswordRequest;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface SHOApiList {

    // region Configuration API
    @GET("api/v1/configuration")
    Call<SHOBaseResponse<ConfigurationData>> getConfiguration();
    // endregion

    // region Authentication APIs
    @POST("oauth/token")
    Call<SHOBaseResponse<TokenData>> requestToken(@Body TokenRequest tokenRequest);

    /**
     * Uses the same oauth/token path as requestToken. The two differ only in their body type, so
     * which kind of sign-in is sent depends entirely on the fields TokenFBRequest serializes.
     */
    @POST("oauth/token")
    Call<SHOBaseResponse<TokenData>> requestTokenFacebook(@Body TokenFBRequest tokenFBRequest);

    /**
     * The reply is parsed as TokenData, the same type as the oauth/token calls, so a successful
     * merge yields token data just as a login does.
     */
    @POST("api/v1/users/merge")
    Call<SHOBaseResponse<TokenData>> mergeFacebookAccount(@Body MergeFacebookAccountRequest mergeFacebookAccountRequest);

    /**
     * Revocation replies carry only the generic SHOBaseData, so callers get nothing specific to
     * the endpoint beyond the envelope's code and message.
     */
    @POST("oauth/revoke")
    Call<SHOBaseResponse<SHOBaseData>> revokeToken(@Body RevokeTokenRequest revokeTokenRequest);

    /**
     * This is a PUT with a body, and its reply is ResetPasswordData. That differs from
     * updatePassword, which gets TokenData back.
     */
    @PUT("api/v1/users/reset_password")
    Call<SHOBaseResponse<ResetPasswordData>> resetPassword(@Body ResetPasswordRequest resetPasswordRequest);

    /**
     * Changing the password replies with TokenData, so the caller receives token data from this
     * call as well as from login.
     */
    @POST("api/v1/users/password")
    Call<SHOBaseResponse<TokenData>> updatePassword(@Body UpdatePasswordRequest updatePasswordRequest);

    /**
     * The registration reply is parsed as UserResponseData rather than the TokenData returned by
     * the oauth/token calls.
     */
    @POST("api/v1/users")
    Call<SHOBaseResponse<UserResponseData>> registerUser(@Body RegisterUserRequest registerUserRequest);
    // endregion

    // region Feed APIs

    @GET("api/v1/users/feed")
    Call<SHOBaseResponse<FeedData>> getFeed(@QueryMap Map<String, String> options);
    // endregion

    // region Podcast APIs

    @POST("api/v1/podcasts")
    Call<SHOBaseResponse<PodcastData>> publishPodcast(@Body PublishPodcastRequest publishPodcastRequest);

    @PUT("api/v1/podcasts/{podcast_id}")
    Call<SHOBaseResponse<PodcastData>> updatePodcast(@Body UpdatePodcastRequest updatePodcastRequest,
                                                     @Path("podcast_id") Long podcastId);

    /**
     * Reads one podcast into the same PodcastData type that publishPodcast and updatePodcast
     * return.
     */
    @GET("api/v1/podcasts/{podcast_id}")
    Call<SHOBaseResponse<PodcastData>> getPodcast(@Path("podcast_id") Long podcastId);

    /**
     * Each entry in options becomes one query parameter, for example paging values. An empty map
     * adds none.
     */
    @GET("api/v1/users/{user_id}/podcasts")
    Call<SHOBaseResponse<PodcastsData>> getPodcastsForUserId(@Path("user_id") Long userId,
                                                             @QueryMap Map<String, String> options);

    /**
     * Liked, saved and bookmarked lists share the PodcastsData reply and the options handling.
     * Only the last path segment differs.
     */
    @GET("api/v1/users/{user_id}/podcasts/likes")
    Call<SHOBaseResponse<PodcastsData>> getLikedPodcastsForUserId(@Path("user_id") Long userId,
                                                                  @QueryMap Map<String, String> options);

    /**
     * Same shape as getLikedPodcastsForUserId, under the saves segment.
     */
    @GET("api/v1/users/{user_id}/podcasts/saves")
    Call<SHOBaseResponse<PodcastsData>> getSavedPodcastsForUserId(@Path("user_id") Long userId,
                                                                  @QueryMap Map<String, String> options);

    /**
     * Same shape as getLikedPodcastsForUserId, under the bookmarks segment.
     */
    @GET("api/v1/users/{user_id}/podcasts/bookmarks")
    Call<SHOBaseResponse<PodcastsData>> getBookmarkedPodcastsForUserId(@Path("user_id") Long userId,
                                                                       @QueryMap Map<String, String> options);

    /**
     * The tag has no parameter of its own. It can only reach the server as an entry in options.
     */
    @GET("api/v1/tags/podcasts")
    Call<SHOBaseResponse<PodcastsData>> getPodcastsForTag(@QueryMap Map<String, String> options);

    /**
     * Like getPodcastsForTag, the location has to be passed inside options because the path has no
     * placeholder for it.
     */
    @GET("api/v1/locations/podcasts")
    Call<SHOBaseResponse<PodcastsData>> getPodcastsForLocation(@QueryMap Map<String, String> options);

    /**
     * Recasting and uncasting use the same path. Only the HTTP verb, POST here and DELETE below,
     * chooses between adding and removing.
     */
    @POST("api/v1/podcasts/{podcast_id}/recasts")
    Call<SHOBaseResponse<SHOBaseData>> recastPodcast(@Path("podcast_id") Long podcastId);

    /**
     * The DELETE half of the recast pair. It sends no body, only the id in the path.
     */
    @DELETE("api/v1/podcasts/{podcast_id}/recasts")
    Call<SHOBaseResponse<SHOBaseData>> uncastPodcast(@Path("podcast_id") Long podcastId);

    /**
     * Popular podcasts are paged or filtered only through the options query map.
     */
    @GET("api/v1/podcasts/popular")
    Call<SHOBaseResponse<PodcastsData>> getPopular(@QueryMap Map<String, String> options);

    /**
     * Deletion replies with the generic SHOBaseData, so nothing about the removed podcast comes
     * back.
     */
    @DELETE("api/v1/podcasts/{podcast_id}")
    Call<SHOBaseResponse<SHOBaseData>> deletePodcast(@Path("podcast_id") Long podcastId);

    /**
     * Saving and unsaving follow the same verb pattern as recasts: POST adds and DELETE removes on
     * one path.
     */
    @POST("api/v1/podcasts/{podcast_id}/saves")
    Call<SHOBaseResponse<SHOBaseData>> savePodcast(@Path("podcast_id") Long podcastId);

    @DELETE("api/v1/podcasts/{podcast_id}/saves")
    Call<SHOBaseResponse<SHOBaseData>> unsavePodcast(@Path("podcast_id") Long podcastId);

    /**
     * Likes use the same POST and DELETE pair on one path.
     */
    @POST("api/v1/podcasts/{podcast_id}/likes")
    Call<SHOBaseResponse<SHOBaseData>> likePodcast(@Path("podcast_id") Long podcastId);

    @DELETE("api/v1/podcasts/{podcast_id}/likes")
    Call<SHOBaseResponse<SHOBaseData>> unlikePodcast(@Path("podcast_id") Long podcastId);

    /**
     * Only the podcast id is sent. No body is sent, so the request carries no report details.
     */
    @POST("api/v1/podcasts/{podcast_id}/reports")
    Call<SHOBaseResponse<SHOBaseData>> reportPodcast(@Path("podcast_id") Long podcastId);

    /**
     * Lists users who recast the podcast, paged through options.
     */
    @GET("api/v1/podcasts/{podcast_id}/recasts/users")
    Call<SHOBaseResponse<UsersData>> getPodcastRecasts(@Path("podcast_id") Long podcastId,
                                     @QueryMap Map<String, String> options);

    /**
     * Same shape as getPodcastRecasts, for users who liked the podcast.
     */
    @GET("api/v1/podcasts/{podcast_id}/likes/users")
    Call<SHOBaseResponse<UsersData>> getPodcastLikes(@Path("podcast_id") Long podcastId,
                                                       @QueryMap Map<String, String> options);

    /**
     * Records a listen using only the path id.
     */
    @POST("api/v1/podcasts/{podcast_id}/listens")
    Call<SHOBaseResponse<SHOBaseData>> podcastListened(@Path("podcast_id") Long podcastId);

    /**
     * The drop-off details travel in the DropOffData body. The same body type is used for ads in
     * adDropoff.
     */
    @POST("api/v1/podcasts/{podcast_id}/drop_offs")
    Call<SHOBaseResponse<SHOBaseData>> podcastDropoff(@Body DropOffData dropOffData,
                                                      @Path("podcast_id") Long podcastId);

    //endregion

    // region Bookmark APIs
    @GET("api/v1/podcasts/{podcast_id}/bookmarks")
    Call<SHOBaseResponse<BookmarksData>> getPodcastBookmarks(@Path("podcast_id") Long podcastId);


    /**
     * The reply is the specific AddBookmarkData. The delete below gets only the generic envelope.
     */
    @POST("api/v1/podcasts/{podcast_id}/bookmarks")
    Call<SHOBaseResponse<AddBookmarkData>> addBookmark(@Body AddBookmarkRequest request,
                                                 @Path("podcast_id") Long podcastId);

    /**
     * A bookmark is addressed under its podcast, so both ids are required. A null for either one
     * makes Retrofit fail to build the request.
     */
    @DELETE("api/v1/podcasts/{podcast_id}/bookmarks/{bookmark_id}")
    Call<SHOBaseResponse<SHOBaseData>> deleteBookmark(@Path("podcast_id") Long podcastId, @Path("bookmark_id") Long bookmarkId);

    /**
     * The data field is parsed as a raw SHOBaseResponse. The payload is therefore read as another
     * code, message and data envelope whose data is untyped.
     */
    @POST("api/v1/podcasts/{podcast_id}/bookmarks/{bookmark_id}/shares")
    Call<SHOBaseResponse<SHOBaseResponse>> shareBookmark(@Body ShareBookmarkRequest request,
                                                 @Path("podcast_id") Long podcastId,
                                                 @Path("bookmark_id") Long bookmarkId);
    //endregion

    // region Ads APIs
    @GET("api/v1/ads/{ad_id}")
    Call<SHOBaseResponse<AdData>> getAd(@Path("ad_id") Long adId);

    /**
     * Mirrors getPodcastLikes for ads: the users who liked it, paged by options.
     */
    @GET("api/v1/ads/{ad_id}/likes/users")
    Call<SHOBaseResponse<UsersData>> getAdLikes(@Path("ad_id") Long adId,
                                                     @QueryMap Map<String, String> options);

    /**
     * Ad listens, views, visits, reports, likes and shares are each separate POSTs that carry only
     * the ad id.
     */
    @POST("api/v1/ads/{ad_id}/listens")
    Call<SHOBaseResponse<SHOBaseData>> adListen(@Path("ad_id") Long adId);

    /**
     * Uses the same DropOffData body as podcastDropoff, addressed by ad id.
     */
    @POST("api/v1/ads/{ad_id}/drop_offs")
    Call<SHOBaseResponse<SHOBaseData>> adDropoff(@Body DropOffData dropOffData,
                                                 @Path("ad_id") Long adId);

    /**
     * A view and a visit are distinct events posted to different path segments.
     */
    @POST("api/v1/ads/{ad_id}/views")
    Call<SHOBaseResponse<SHOBaseData>> viewAd(@Path("ad_id") Long adId);

    @POST("api/v1/ads/{ad_id}/visits")
    Call<SHOBaseResponse<SHOBaseData>> visitAd(@Path("ad_id") Long adId);

    @POST("api/v1/ads/{ad_id}/reports")
    Call<SHOBaseResponse<SHOBaseData>> reportAd(@Path("ad_id") Long adId);

    @POST("api/v1/ads/{ad_id}/likes")
    Call<SHOBaseResponse<SHOBaseData>> likeAd(@Path("ad_id") Long adId);

    /**
     * Removes an ad like with DELETE on the same path that likeAd posts to.
     */
    @DELETE("api/v1/ads/{ad_id}/likes")
    Call<SHOBaseResponse<SHOBaseData>> unlikeAd(@Path("ad_id") Long adId);

    /**
     * The path segment is singular share, unlike the plural segments used elsewhere.
     */
    @POST("api/v1/ads/{ad_id}/share")
    Call<SHOBaseResponse<SHOBaseData>> shareAd(@Path("ad_id") Long adId);

    /**
     * Addressed under links rather than ads, keyed by a link id.
     */
    @POST("api/v1/links/{link_id}/visit")
    Call<SHOBaseResponse<SHOBaseData>> linkVisit(@Path("link_id") Long linkId);

    //endregion

    // region Comment APIs

    @GET("api/v1/podcasts/{podcast_id}/comments")
    Call<SHOBaseResponse<CommentsData>> getComments(@Path("podcast_id") Long podcastId,
                                                      @QueryMap Map<String, String> options);

    /**
     * One CommentRequest body type serves new, updated, ad and nested comments.
     */
    @POST("api/v1/podcasts/{podcast_id}/comments")
    Call<SHOBaseResponse<CommentData>> postComment(@Body CommentRequest commentRequest,
                                                     @Path("podcast_id") Long podcastId);

    /**
     * An update is addressed by comment id alone, with no podcast id.
     */
    @PUT("api/v1/comments/{comment_id}")
    Call<SHOBaseResponse<CommentData>> updateComment(@Body CommentRequest commentRequest,
                                                     @Path("comment_id") Long commentId);

    /**
     * Records a listen on a comment, like podcastListened does for podcasts.
     */
    @POST("api/v1/comments/{comment_id}/listens")
    Call<SHOBaseResponse<SHOBaseData>> commentListened(@Path("comment_id") Long commentId);

    /**
     * Mirrors postComment for ads and returns the same CommentData.
     */
    @POST("api/v1/ads/{ad_id}/comments")
    Call<SHOBaseResponse<CommentData>> postAdComment(@Body CommentRequest commentRequest,
                                                     @Path("ad_id") Long adId);

    /**
     * Mirrors getComments for ads, paged by options.
     */
    @GET("api/v1/ads/{ad_id}/comments")
    Call<SHOBaseResponse<CommentsData>> getAdComments(@Path("ad_id") Long adId,
                                                      @QueryMap Map<String, String> options);

    /**
     * Reads replies under a parent comment id, paged by options.
     */
    @GET("api/v1/comments/{comment_id}/comments")
    Call<SHOBaseResponse<CommentsData>> getNestedComments(@Path("comment_id") Long commentId,
                                                          @QueryMap Map<String, String> options);

    /**
     * Unlike postComment's CommentData, the reply data is parsed as a raw SHOBaseResponse
     * envelope.
     */
    @POST("api/v1/comments/{comment_id}/comments")
    Call<SHOBaseResponse<SHOBaseResponse>> postNestedComment(@Body CommentRequest commentRequest,
                                                          @Path("comment_id") Long commentId);

    @POST("api/v1/comments/{comment_id}/reports")
    Call<SHOBaseResponse<SHOBaseData>> reportComment(@Path("comment_id") Long commentId);

    /**
     * The segment is singular like here, whereas podcasts and ads use likes.
     */
    @POST("api/v1/comments/{comment_id}/like")
    Call<SHOBaseResponse<SHOBaseData>> likeComment(@Path("comment_id") Long commentId);

    /**
     * The DELETE counterpart of likeComment on the same path.
     */
    @DELETE("api/v1/comments/{comment_id}/like")
    Call<SHOBaseResponse<SHOBaseData>> unlikeComment(@Path("comment_id") Long commentId);

    @DELETE("api/v1/comments/{comment_id}")
    Call<SHOBaseResponse<SHOBaseData>> deleteComment(@Path("comment_id") Long commentId);

    //endregion

    // region Audience APIs
    @GET("api/v1/metrics/audience")
    Call<SHOBaseResponse<AudienceData>> getAudience();

    /**
     * The area travels in a POST body as BoundingBoxData, not in the query string.
     */
    @POST("api/v1/metrics/audience/locations/search")
    Call<SHOBaseResponse<UserLocationData>> getAudienceLocations(@Body BoundingBoxData boundingBoxData);
    //endregion

    // region Content APIs
    @GET("api/v1/metrics/content")
    Call<SHOBaseResponse<ContentData>> getContent();

    /**
     * The podcast list inside the content metrics reuses PodcastsData, so it parses like the feed
     * lists.
     */
    @GET("api/v1/metrics/content/podcasts")
    Call<SHOBaseResponse<PodcastsData>> getMetricPodcasts(@QueryMap Map<String, String> options);

    /**
     * The ads segment replies with ContentOpinionData rather than PodcastsData.
     */
    @GET("api/v1/metrics/content/ads")
    Call<SHOBaseResponse<ContentOpinionData>> getMetricOpinions(@QueryMap Map<String, String> options);
    //endregion

    // region Interactions APIs
    @GET("api/v1/metrics/interactions")
    Call<SHOBaseResponse<InteractionsData>> getInteractions();
    //endregion

    // region Follow APIs

    @GET("api/v1/users/{user_id}/friends")
    Call<SHOBaseResponse<FollowedUsersData>> getFollowedUsers(@Path("user_id") Long userId,
                                                              @QueryMap Map<String, String> options);

    /**
     * The followers segment maps to FollowingUsersData, and the friends segment above maps to
     * FollowedUsersData.
     */
    @GET("api/v1/users/{user_id}/followers")
    Call<SHOBaseResponse<FollowingUsersData>> getFollowingUsers(@Path("user_id") Long userId,
                                                                @QueryMap Map<String, String> options);
    //endregion

    // region Messages APIs

    @GET("api/v1/conversations")
    Call<SHOBaseResponse<ConversationsData>> getConversations(@QueryMap Map<String, String> options);

    /**
     * Pending conversation requests, paged by options.
     */
    @GET("api/v1/conversations/requests")
    Call<SHOBaseResponse<ConversationsData>> getConversationsRequests(@QueryMap Map<String, String> options);

    /**
     * Fetches a single conversation as ConversationData.
     */
    @GET("api/v1/conversations/{conversation_id}")
    Call<SHOBaseResponse<ConversationData>> getConversation(@Path("conversation_id") Long conversationId);

    @POST("api/v1/conversations")
    Call<SHOBaseResponse<ConversationData>> createConversation(@Body CreateConversationRequest createConversationRequest);

    /**
     * Accepting is a PUT and rejecting is a DELETE on the same requests path.
     */
    @PUT("api/v1/conversations/requests/{conversation_id}")
    Call<SHOBaseResponse<SHOBaseData>> acceptConversationRequest(@Path("conversation_id") Long conversationId);

    @DELETE("api/v1/conversations/requests/{conversation_id}")
    Call<SHOBaseResponse<SHOBaseData>> rejectConversationRequest(@Path("conversation_id") Long conversationId);

    /**
     * Removes the whole conversation. deleteMessage removes one message instead.
     */
    @DELETE("api/v1/conversations/{conversation_id}")
    Call<SHOBaseResponse<SHOBaseData>> deleteConversation(@Path("conversation_id") Long conversationId);

    /**
     * Reads messages, paged by options.
     */
    @GET("api/v1/conversations/{conversation_id}/messages")
    Call<SHOBaseResponse<MessagesData>> getMessages(@Path("conversation_id") Long conversationId, @QueryMap Map<String, String> options);

    /**
     * The reply is CreateMessageResponse rather than a ConversationData or MessagesData type.
     */
    @POST("api/v1/conversations/{conversation_id}/messages")
    Call<SHOBaseResponse<CreateMessageResponse>> createMessage(@Path("conversation_id") Long conversationId, @Body CreateMessageRequest createMessageRequest);

    /**
     * The reply is the updated ConversationData.
     */
    @PUT("api/v1/conversations/{conversation_id}")
    Call<SHOBaseResponse<ConversationData>> updateConversation(@Path("conversation_id") Long conversationId, @Body UpdateConversationRequest updateConversationRequest);

    /**
     * Muting is a POST and unmuting a DELETE on the same mute path.
     */
    @POST("api/v1/conversations/{conversation_id}/mute")
    Call<SHOBaseResponse<SHOBaseData>> muteConversation(@Path("conversation_id") Long conversationId);

    @DELETE("api/v1/conversations/{conversation_id}/mute")
    Call<SHOBaseResponse<SHOBaseData>> unmuteConversation(@Path("conversation_id") Long conversationId);

    /**
     * Granting admin is a PUT and revoking it is a DELETE on the same admin path. Both need both
     * ids.
     */
    @PUT("api/v1/conversations/{conversation_id}/participants/{participant_id}/admin")
    Call<SHOBaseResponse<SHOBaseData>> makeParticipantAdmin(@Path("conversation_id") Long conversationId, @Path("participant_id") Long participantId);

    @DELETE("api/v1/conversations/{conversation_id}/participants/{participant_id}/admin")
    Call<SHOBaseResponse<SHOBaseData>> removeParticipantAdmin(@Path("conversation_id") Long conversationId, @Path("participant_id") Long participantId);

    /**
     * Drops the participant itself, not just admin rights, by deleting the participant path.
     */
    @DELETE("api/v1/conversations/{conversation_id}/participants/{participant_id}")
    Call<SHOBaseResponse<SHOBaseData>> removeParticipant(@Path("conversation_id") Long conversationId, @Path("participant_id") Long participantId);

    @GET("api/v1/conversations/{conversation_id}/participants")
    Call<SHOBaseResponse<ParticipantsData>> getParticipants(@Path("conversation_id") Long conversationId);

    /**
     * Retrofit percent-encodes the type string by default. A value such as a/b therefore becomes
     * one path segment instead of two.
     */
    @GET("api/v1/conversations/{conversation_id}/attachments/{type}")
    Call<SHOBaseResponse<AttachmentsData>> getAttachmentsType(@Path("conversation_id") Long conversationId,
                                                              @Path("type") String type,
                                                              @QueryMap Map<String, String> options);

    /**
     * Participants to add go in the body, while the conversation id goes in the path.
     */
    @POST("api/v1/conversations/{conversation_id}/participants")
    Call<SHOBaseResponse<SHOBaseData>> addParticipants(@Body AddParticipantsRequest addParticipantsRequest,
                                                        @Path("conversation_id") Long conversationId);

    /**
     * Needs both the conversation id and the message id.
     */
    @DELETE("api/v1/conversations/{conversation_id}/messages/{message_id}")
    Call<SHOBaseResponse<SHOBaseData>> deleteMessage(@Path("conversation_id") Long conversationId, @Path("message_id") Long messageId);

    //endregion

    // region User APIs

    @GET("api/v1/users/me")
    Call<SHOBaseResponse<UserInfoData>> getUserInfo();

    /**
     * Reads any user by id. getUserInfo uses the fixed me segment instead.
     */
    @GET("api/v1/users/{user_id}")
    Call<SHOBaseResponse<UserInfoData>> getUserInfoForId(@Path("user_id") Long userID);

    /**
     * This is a PUT that returns the friend list, carrying both a request body and query options.
     */
    @PUT("api/v1/users/twitter_friends")
    Call<SHOBaseResponse<TwitterFriendsData>> getTwitterFriends(@Body TwitterFriendsRequest twitterFriendsRequest,
                                                                @QueryMap Map<String, String> options);


    /**
     * Same shape as getTwitterFriends, for Facebook.
     */
    @PUT("api/v1/users/facebook_friends")
    Call<SHOBaseResponse<FacebookFriendsData>> getFacebookFriends(@Body FacebookFriendsRequest facebookFriendsRequest,
                                                                  @QueryMap Map<String, String> options);

    /**
     * Updating the profile replies with the same UserInfoData that getUserInfo returns.
     */
    @PUT("api/v1/users/me")
    Call<SHOBaseResponse<UserInfoData>> updateUserInfo(@Body UpdateUserRequest request);

    /**
     * Three methods post to the same search path. This one has the same parameter types as
     * searchNewParticipants, so only the method name tells them apart.
     */
    @POST("api/v1/searches/users")
    Call<SHOBaseResponse<SearchPeopleData>> searchUser(@Body SearchPeopleRequest request,
                                                       @QueryMap Map<String, String> options);

    @POST("api/v1/searches/users")
    Call<SHOBaseResponse<SearchPeopleData>> searchNewParticipants(@Body SearchPeopleRequest request,
                                                        @QueryMap Map<String, String> options);

    /**
     * This overload sends no options, so no paging parameters are added.
     */
    @POST("api/v1/searches/users")
    Call<SHOBaseResponse<SearchPeopleData>> searchUser(@Body SearchPeopleRequest request);

    /**
     * Location search sends only the body, with no paging.
     */
    @POST("api/v1/searches/locations")
    Call<SHOBaseResponse<SearchLocationsData>> searchLocation(@Body SearchLocationRequest request);

    /**
     * Tag search sends only the body, with no paging.
     */
    @POST("api/v1/searches/tags")
    Call<SHOBaseResponse<SearchTagsData>> searchTag(@Body SearchTagsRequest request);

    /**
     * Following posts to the user's friends path, and the same path answers getFollowedUsers.
     */
    @POST("api/v1/users/{user_id}/friends")
    Call<SHOBaseResponse<SHOBaseData>> followUser(@Path("user_id") Long followedUserId);

    /**
     * Unfollowing is a DELETE on the same friends path.
     */
    @DELETE("api/v1/users/{user_id}/friends")
    Call<SHOBaseResponse<SHOBaseData>> unfollowUser(@Path("user_id") Long followedUserId);

    /**
     * Notifications, paged by options.
     */
    @GET("api/v1/users/notifications")
    Call<SHOBaseResponse<NotificationsData>> getNotifications(@QueryMap Map<String, String> options);

    /**
     * Registers a device through the request body, and the reply is only the envelope.
     */
    @POST("api/v1/users/devices")
    Call<SHOBaseResponse<SHOBaseData>> addDevice(@Body AddDeviceRequest request);

    /**
     * The user to block goes in the body. unblockUser sends the id as a query parameter instead.
     */
    @POST("api/v1/users/blocked_users")
    Call<SHOBaseResponse<SHOBaseResponse>> blockUser(@Body BlockUserRequest request);

    /**
     * Reports a user by path id only, with no body.
     */
    @POST("api/v1/users/{user_id}/reports")
    Call<SHOBaseResponse<SHOBaseResponse>> reportUser(@Path("user_id") Long reportedUserId);

    /**
     * The id goes into the query string as user_id. Because the type is primitive long, it can
     * never be null.
     */
    @DELETE("api/v1/users/blocked_users")
    Call<SHOBaseResponse<SHOBaseResponse>> unblockUser(@Query("user_id") long unblockedUserId);

    //endregion

    // region Tag APIs
    @GET("api/v1/tags/trending")
    Call<SHOBaseResponse<TrendingTagsData>> getTrendingTags();

    /**
     * Takes no parameters. Like getTrendingTags, it just reads a fixed list.
     */
    @GET("api/v1/tags/promoted_tags")
    Call<SHOBaseResponse<PromotedTagsData>> getPromotedTags();
    // endregion
}
