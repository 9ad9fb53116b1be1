package episode

/** An episode was chosen in an episode list (the number as the list shows it). */
interface OnEpisodeItemClickListener {
    fun onEpisodeItemClick(episodeNum: Int)
}
