package com.tormevia.nmg.model

class HotKeyword
