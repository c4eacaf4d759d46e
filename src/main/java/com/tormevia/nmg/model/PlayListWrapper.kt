package com.tormevia.nmg.model

class PlayListWrapper
