package com.tormevia.nmg.model

class HotArticle
