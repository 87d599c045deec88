/*
 * An open Fragment subclass with no members of its own.
 */
package com.torritix.galaxy.filter.view.fragment

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment()
