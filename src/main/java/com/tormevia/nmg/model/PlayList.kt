package com.tormevia.nmg.model

class PlayList
