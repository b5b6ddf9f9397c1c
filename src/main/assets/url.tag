url=https://www.gameportal.example/game/index.html
landscape=0
