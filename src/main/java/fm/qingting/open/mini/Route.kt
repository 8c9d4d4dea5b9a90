/*
 * Defines the serializable set of in-app pages, each a fixed path that is expanded into a full URL
 * carrying QtConfig credentials.
 */
package fm.qingting.open.mini

import java.io.Serializable

sealed class Route(internal val path: String) : Serializable {

    /**
     * Built once per instance from QtConfig values, with a null coopUid becoming empty, e.g.
     * Play("42") gives host + "/programs/42?client_id=<id>&coop_uid=".
     */
    internal open val url: String = QtConfig.host + path + "?client_id=" + QtConfig.clientId + "&coop_uid=" + QtConfig.coopUid.orEmpty()

    class Main : Route("/")

    class Category(categoryId: String): Route("/categories/$categoryId")

    class Channel(channelId: String): Route("/channels/$channelId")

    class Programs(channelId: String): Route("/channels/$channelId/programs")

    class Play(programId: String): Route("/programs/$programId")

    class User: Route("/my")

    class Favor: Route("/my/favs")

    class Purchased: Route("/my/bought-items")

}
