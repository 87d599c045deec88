/*
 * Builds the fixed list of six categories, each pairing an asset folder with a .txt path inside it
 * and a preview drawable; a new list is made on each call, in this order.
 */
package com.torritix.galaxy.filter.utils

import com.torritix.galaxy.filter.R

fun list(): List<Category> {
    val data = mutableListOf<Category>()
    data.add(Category("alien_world", "alien_world/alien_world.txt", R.drawable.ic_pre_alien_world))
    data.add(Category("lensflares", "lensflares/lensflares.txt", R.drawable.ic_pre_lensplares))
    data.add(Category("moons", "moons/moons.txt", R.drawable.ic_pre_moon))
    data.add(Category("galaxies", "galaxies/galaxies.txt", R.drawable.ic_pre_galaxy))
    data.add(Category("planets", "planets/planets.txt", R.drawable.ic_pre_plant))
    data.add(Category("sun_star", "sun_star/sun_star.txt", R.drawable.ic_pre_sun_star))
    return data
}
