/*
 * Declares an empty fragment with no view or behaviour of its own.
 */
package com.tormevia.nmg.fragment

import androidx.fragment.app.Fragment

class HomePage2 : Fragment()
